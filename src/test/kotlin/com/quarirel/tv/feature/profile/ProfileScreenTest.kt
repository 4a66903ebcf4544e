/*
 * Tests the profile screen against StubBackend. One test shows that a load without a session fails
 * and that Retry after signing in shows the account. The other confirms Logout through its dialog,
 * then checks that the session is gone both locally and on the server. The backend is closed after
 * each test, and loggedOut records the screen's callback.
 */
package com.quarirel.tv.feature.profile

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.data.repository.AuthRepositoryProvider
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitMain
import com.quarirel.tv.feature.auth.awaitText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class ProfileScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    /**
     * A new backend for each test instance, closed in tearDown.
     */
    private val backend = StubBackend()
    private var loggedOut = false

    @After
    fun tearDown() = backend.close()

    private fun showScreen() =
        composeRule.setContent { QuarirelTvTheme { ProfileScreen(onTopNavigationSelected = {}, onLoggedOut = { loggedOut = true }) } }

    @Test
    fun failedLoadShowsErrorCardAndRetryShowsTheAccount() {
        showScreen()
        // No one has signed in yet, so the first load fails.
        composeRule.awaitText("Unable to load account")

        backend.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Vera Viewer")
        // The email shown comes from the backend's Viewer constant.
        composeRule.onNodeWithText(StubBackend.Viewer).assertExists()
        composeRule.onNodeWithText("+1 555 0100").assertExists()
    }

    @Test
    fun logoutConfirmedEndsTheSessionOnTheServerAndLocally() {
        backend.signIn()
        // Keeps the live tokens so the end of the test can reuse them after logout.
        val tokens = TokenManager.currentTokens()!!
        showScreen()
        composeRule.awaitText("Vera Viewer")

        // This click on the screen's Logout button only opens the confirmation dialog.
        composeRule.onNode(hasText("Logout") and hasClickAction()).performClick()
        composeRule.onNodeWithText("Are you sure you want to sign out from this TV?").assertExists()
        // The dialog ancestor separates the dialog's confirm button from the screen's own button
        // with the same text.
        composeRule.onNode(hasText("Logout") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // Waits until onLoggedOut has run.
        awaitMain(compose = composeRule) { loggedOut }
        assertFalse(TokenManager.hasStoredSession())

        // The server no longer accepts the signed-out token.
        TokenManager.save(tokens)
        val repository = AuthRepositoryProvider.create(ApplicationProvider.getApplicationContext())
        assertFalse(runBlocking { repository.restoreSession() })
        assertFalse(TokenManager.hasStoredSession())
    }
}
