/*
 * Drives the whole app on a TV-sized landscape screen against a local backend. It checks which
 * screen the app starts on, top-tab navigation with back, where a 401 answer leads, and movie
 * playback. Each test launches MainActivity fresh, finds nodes by their visible text and sends key
 * events straight to the activity. The backend is closed after every test.
 */
package com.quarirel.tv.app

import android.view.KeyEvent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitMain
import com.quarirel.tv.feature.auth.awaitText
import com.quarirel.tv.stubs.media.StandInAudioTrack
import com.quarirel.tv.stubs.media.StandInCodecs
import com.quarirel.tv.stubs.media.StandInSurfaceView
import com.quarirel.tv.ui.MainActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w960dp-h540dp-land-television-xhdpi",
    shadows = [StandInAudioTrack::class, StandInSurfaceView::class],
)
class AppShellTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * JUnit creates a new test instance for each test method, so anything set up through signIn
     * stays within one test.
     */
    private val backend = StubBackend()

    @After
    fun tearDown() = backend.close()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Takes the first match, so the click still works when the same text appears in more than one
     * node.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text)).onFirst().performClick()

    private fun back(scenario: ActivityScenario<MainActivity>) = press(scenario, KeyEvent.KEYCODE_BACK)

    /**
     * Dispatches both ACTION_DOWN and ACTION_UP inside onActivity, so the press is complete
     * whichever half a screen listens for.
     */
    private fun press(scenario: ActivityScenario<MainActivity>, code: Int) = scenario.onActivity {
        it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun startsOnPairingWithoutSession() {
        // No signIn was called, so the first screen must be pairing.
        launch().use { compose.awaitText("Pairing Code") }
    }

    @Test
    fun startsOnHomeWithSessionAndTopTabOpensItsScreenThenBackReturns() {
        backend.signIn()
        launch().use { scenario ->
            compose.awaitText("Trending Now")
            // Trending Now marks home; after Pages shows Privacy, one back press must bring that
            // row back.
            click("Pages")
            compose.awaitText("Privacy")
            back(scenario)
            compose.awaitText("Trending Now")
        }
    }

    @Test
    fun unauthorizedAnswerLandsOnLoginWithNothingBehind() {
        backend.signIn()
        launch().use { scenario ->
            compose.awaitText("Trending Now")
            // The session ends on the server; the next call (Profile's users/me) is answered 401.
            val logout = Request.Builder().url(backend.server.baseUrl() + "api/v1/auth/logout")
                .header("Authorization", "Bearer ${TokenManager.currentAccessToken()}")
                .post("{}".toByteArray().toRequestBody()).build()
            // The logout goes straight to the server, outside the app, so the app still holds the
            // token that is now refused.
            OkHttpClient().newCall(logout).execute().close()
            click("Profile")
            compose.awaitText("Pairing Code")
            back(scenario)
            // Back from pairing must finish or destroy the activity rather than reveal an earlier
            // screen.
            awaitMain { scenario.state == androidx.lifecycle.Lifecycle.State.DESTROYED || isFinishing(scenario) }
        }
    }

    @Test
    fun homeOpensMovieDetailsThenPlaysThatMovie() {
        backend.signIn()
        StandInCodecs.register()
        launch().use { scenario ->
            compose.awaitText("Trending Now")
            click("The Last Ferry")
            compose.awaitText("Watch Now")
            click("Watch Now")
            // The player plays only a stream the server authorized for this movie's id; once its
            // first frame is drawn, Up shows the controls with the authorized quality.
            awaitMain(30_000, compose) {
                press(scenario, KeyEvent.KEYCODE_DPAD_UP)
                compose.onAllNodes(hasText("720p")).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    private fun isFinishing(scenario: ActivityScenario<MainActivity>): Boolean {
        var finishing = false
        // If onActivity fails, for example once the activity is destroyed, the failure is
        // swallowed and the answer stays false.
        runCatching { scenario.onActivity { finishing = it.isFinishing } }
        return finishing
    }
}
