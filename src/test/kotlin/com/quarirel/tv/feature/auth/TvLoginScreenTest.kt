/*
 * Drives the TV pairing login screen against StubBackend. Each test waits for the view model to
 * show a pairing code, then has the server approve it, let it expire or reject it. It then checks
 * the screen text, the stored session and the state fields that follow. Each test stores its
 * backend in backend, so tearDown closes it even when an assertion fails.
 */
package com.quarirel.tv.feature.auth

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class TvLoginScreenTest {
    @get:org.junit.Rule
    val composeRule = createComposeRule()
    /**
     * Stays null until a test starts a backend, and close is skipped when it is null.
     */
    private var backend: StubBackend? = null

    @After
    fun tearDown() {
        backend?.close()
    }

    /**
     * Built through the app's factory with the application context, rather than by calling the
     * constructor directly.
     */
    private fun model() =
        TvLoginViewModelFactory(ApplicationProvider.getApplicationContext()).create(TvLoginViewModel::class.java)

    private fun showScreen(model: TvLoginViewModel, onAuthenticated: () -> Unit = {}) =
        composeRule.setContent { QuarirelTvTheme { TvLoginScreen(onAuthenticated = onAuthenticated, model = model) } }

    /**
     * Waits until isWaiting is true, then reads the code. Callers call it again to wait for a
     * later code.
     */
    private fun TvLoginViewModel.awaitCode(): String {
        awaitMain(compose = composeRule) { uiState.value.isWaiting }
        return uiState.value.pairingCode
    }

    @Test
    fun approvedCodeStoresTokensAndAuthenticates() {
        val stub = StubBackend().also { backend = it }
        val model = model()
        var authenticated = false
        showScreen(model) { authenticated = true }
        val code = model.awaitCode()

        // The screen shows the first four characters, a dash and the last two; for example, a code
        // "ABCDEF" appears as "ABCD-EF".
        composeRule.onNodeWithText("${code.take(4)}-${code.takeLast(2)}").assertExists()
        composeRule.onNodeWithContentDescription("QR code").assertExists()
        composeRule.onNodeWithText("Expires in").assertExists()
        // The countdown starts near 300 seconds, and the lower bound of 290 allows for time spent
        // waiting for the code.
        assertTrue(model.uiState.value.remainingSeconds in 290..300)

        // The server approves the code with the viewer's credentials, and the screen has to pick
        // this up through its own requests.
        stub.server.approvePairing(code, StubBackend.Viewer, StubBackend.ViewerPassword)
        awaitMain(compose = composeRule) { authenticated }
        assertTrue(TokenManager.hasStoredSession())
        composeRule.onNodeWithText("\u2713 TV Connected").assertExists()
    }

    @Test
    fun expiredCodeIsReplacedByANewOne() {
        // A code lifetime of one second makes expiry happen well within the wait.
        backend = StubBackend("quarirel.stub.pairTtlSeconds" to "1")
        val model = model()
        showScreen(model)
        val first = model.awaitCode()
        // Blank codes are excluded, so a code cleared between the two does not count as the
        // replacement.
        awaitMain(compose = composeRule) { model.uiState.value.pairingCode.let { it.isNotBlank() && it != first } }
        assertNotEquals(first, model.uiState.value.pairingCode)
    }

    @Test
    fun deviceLimitShowsInstructionsAndNoSessionIsStored() {
        // With a limit of one device, the signIn below uses up the account's only slot.
        val stub = StubBackend("quarirel.stub.deviceLimit" to "1").also { backend = it }
        // The account's one allowed device is another, already signed-in device.
        stub.signIn()
        // Removes the tokens that signIn stored, so the screen starts without a session of its
        // own.
        TokenManager.clear()
        val model = model()
        showScreen(model)
        stub.server.approvePairing(model.awaitCode(), StubBackend.Viewer, StubBackend.ViewerPassword)

        awaitMain(compose = composeRule) { model.uiState.value.pairingState == PairingState.DeviceLimitReached }
        composeRule.onNodeWithText("Go to Profile \u2192 My Devices", substring = true).assertExists()
        // The approval was refused at the limit, so no tokens may have been written.
        assertFalse(TokenManager.hasStoredSession())
        // A new code follows, and the instructions stay up for it.
        model.awaitCode()
        assertTrue(model.uiState.value.showDeviceLimitInstructions)
    }
}
