/*
 * Compose tests of where the splash screen sends the viewer: home with a session the StubBackend
 * accepts, login with no session or a refused one. destination() shows the splash, waits on the
 * main thread until a callback fires and returns which one fired.
 */
package com.quarirel.tv.feature.splash

import androidx.compose.ui.test.junit4.createComposeRule
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.domain.model.AuthTokens
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SplashScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private val backend = StubBackend()

    @After
    fun tearDown() = backend.close()

    private fun destination(): String {
        // Empty until a callback runs, which is what the wait below polls for.
        var destination = ""
        composeRule.setContent {
            QuarirelTvTheme {
                SplashScreen(onNavigateToHome = { destination = "home" }, onNavigateToLogin = { destination = "login" })
            }
        }
        awaitMain(compose = composeRule) { destination.isNotEmpty() }
        return destination
    }

    @Test
    fun validStoredSessionGoesHome() {
        backend.signIn()
        assertEquals("home", destination())
    }

    @Test
    fun noStoredSessionGoesToLogin() {
        assertEquals("login", destination())
    }

    @Test
    fun refusedSessionIsClearedAndGoesToLogin() {
        // A stored session the backend refuses: the splash has to check it with the server, and it
        // must also be wiped from storage afterwards.
        TokenManager.save(AuthTokens("revoked-token", "r", "s", "2030-01-01T00:00:00.000Z"))
        assertEquals("login", destination())
        assertFalse(TokenManager.hasStoredSession())
    }
}
