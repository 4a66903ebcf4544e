/*
 * Drives the email-or-phone login form against a StubBackend, with the content set in @Before for
 * every test. Each test fills the fields found by their labels and clicks Sign In. It then waits
 * for onEnterApp or an error text and checks TokenManager for a stored session.
 */
package com.quarirel.tv.feature.login

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitMain
import com.quarirel.tv.feature.auth.awaitText
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LoginScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    /**
     * Started for each test instance and closed in tearDown.
     */
    private val backend = StubBackend()
    private var entered = false

    @Before
    fun showScreen() = composeRule.setContent { QuarirelTvTheme { LoginScreen(onEnterApp = { entered = true }) } }

    @After
    fun tearDown() = backend.close()

    /**
     * Fields are located by their label text, and performTextInput types into them.
     */
    private fun signIn(identifier: String, password: String) {
        composeRule.onNodeWithText("Email or phone").performTextInput(identifier)
        composeRule.onNodeWithText("Password").performTextInput(password)
        composeRule.onNodeWithText("Sign In").performClick()
    }

    @Test
    fun phoneAndPasswordSignInStoresTokensAndEntersTheApp() {
        // A phone number written with spaces is accepted as the identifier.
        signIn("+91 98765 43210", "tvpass456")
        awaitMain(compose = composeRule) { entered }
        assertTrue(TokenManager.hasStoredSession())
    }

    @Test
    fun emptyFieldAndWrongPasswordShowTheViewModelsError() {
        // The empty-field error is asserted right away, without waiting for the server.
        composeRule.onNodeWithText("Sign In").performClick()
        composeRule.onNodeWithText("Enter your email or phone and password.").assertExists()

        signIn(StubBackend.Viewer, "wrong-password")
        // awaitText waits because the wrong-password error only appears after the server answers.
        composeRule.awaitText("password is incorrect")
        assertFalse(entered)
        assertFalse(TokenManager.hasStoredSession())
    }
}
