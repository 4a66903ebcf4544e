package com.quarirel.tv.feature.player

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.data.remote.AuthRemoteDataSource
import com.quarirel.tv.data.repository.AuthRepository
import com.quarirel.tv.data.repository.DeviceIdentityProvider
import com.quarirel.tv.data.repository.HomeRepository
import com.quarirel.tv.data.repository.PlaybackRepository
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackProgress
import com.quarirel.tv.domain.model.PlaybackTarget
import com.quarirel.tv.stubs.media.StandInAudioTrack
import com.quarirel.tv.stubs.media.StandInCodecs
import com.quarirel.tv.stubs.server.StubApiServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The player as the app joins it, against the stand-in server, one test per job of issue 7. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = [StandInAudioTrack::class])
class PlayerScreenTest {
    /**
     * An activity-backed rule, so tests can dispatch keys to the activity and search its window
     * for the PlayerView.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * Started when the test instance is built. JUnit builds a new instance for each test, so each
     * test gets its own server.
     */
    private val server = StubApiServer.start(0)
    private var exits = 0
    /**
     * Compose state: setting it to false recomposes and drops PlayerScreen from the tree, which is
     * how a test leaves the player.
     */
    private var shown by mutableStateOf(true)

    @Before
    fun setUp() {
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        StubApiServer.trustStubCertificate()
        StandInCodecs.register()
        runBlocking {
            AuthRepository(AuthRemoteDataSource(), DeviceIdentityProvider(compose.activity))
                .login("viewer@example.com", "quarirel123")
        }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiClient.BaseUrlProperty)
    }

    @Test
    fun refusedTitleShowsTheEntitlementMessageWithRetryAndBack() {
        open(PlaybackContentType.Movie, "mov-silent-orbit")
        // The title is refused again after Retry, so the same message comes back.
        pumpUntil { has("Purchase required") }
        compose.onNodeWithText("Purchase this title in the mobile app, then return here and try again.").assertExists()
        compose.onNodeWithText("Retry").performClick()
        pumpUntil { has("Purchase required") }
        compose.onNodeWithText("Back").performClick()
        // Back on the error screen calls onExit once.
        assertEquals(1, exits)
    }

    @Test
    fun episodesAndLiveEventsAreAuthorizedToo() {
        for ((type, id) in listOf(PlaybackContentType.Episode to "ser-harbor-lights-s1e1", PlaybackContentType.LiveEvent to "live-city-marathon")) {
            // Built directly without the screen. The cast below fails if the state settles on
            // anything other than Ready.
            val model = PlayerViewModel(PlaybackTarget(type, id, 0))
            pumpUntil { model.uiState.value !is PlayerUiState.Loading }
            // The playback URL is the server base followed by media/<id>.mp4.
            assertEquals("${server.baseUrl()}media/$id.mp4", (model.uiState.value as PlayerUiState.Ready).playbackUrl)
        }
    }

    @Test
    fun authorizedTitlePlaysFromTheStartPosition() {
        val player = play(start = 20)
        val first = player.currentPosition
        // Playback started at 20 s; the 2 s margin covers play() pumping until the first frame.
        assertTrue(first in 20_000..22_000)
        pump(3_000)
        // 3 000 ms of pumping must move playback on by at least 2 000 ms.
        assertTrue(player.currentPosition - first >= 2_000)
    }

    @Test
    fun remoteKeysOnTheBareSurface() {
        val player = play(start = 30)
        var before = player.currentPosition
        // Right on the bare surface jumps forward 10 s; the ±500 ms window allows for playback
        // during the key press.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(player.currentPosition - before in 9_500..10_500)
        // Back between keys returns to the bare surface before the next key. The player is left
        // only by the final back, as exits shows.
        back()
        before = player.currentPosition
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(before - player.currentPosition in 9_500..10_500)
        back()
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Center toggles to paused, and play/pause resumes.
        assertFalse(player.playWhenReady)
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(player.playWhenReady)
        back()
        // Up opens the controls, and they show Pause because playback is running.
        key(KeyEvent.KEYCODE_DPAD_UP)
        compose.onNodeWithContentDescription("Pause").assertExists()
        compose.onNodeWithContentDescription("Audio").performClick()
        // Opening Audio shows only that panel, not the speed panel.
        compose.onNodeWithText("Playback Speed").assertDoesNotExist()
        // Back closes the panel, then the controls, then the player.
        back()
        compose.onNodeWithContentDescription("Pause").assertExists()
        back()
        compose.onNodeWithContentDescription("Pause").assertDoesNotExist()
        assertEquals(0, exits)
        back()
        assertEquals(1, exits)
    }

    @Test
    fun transportControlsSeekBarAndScrubPreview() {
        val player = play(start = 10)
        key(KeyEvent.KEYCODE_DPAD_UP)
        // Play/pause, rewind and forward each do their own job (the PlayerOverlay name trap).
        compose.onNodeWithContentDescription("Pause").performClick()
        assertFalse(player.playWhenReady)
        // The playback thread settles on its last position first.
        pump(200)
        val paused = player.currentPosition
        compose.onNodeWithContentDescription("Rewind 10 seconds").performClick()
        // The rewind is clamped at zero: a pause at 6 000 ms gives 0, and one at 14 000 ms gives 4
        // 000.
        assertEquals((paused - 10_000).coerceAtLeast(0), player.currentPosition)
        compose.onNodeWithContentDescription("Forward 10 seconds").performClick()
        val position = player.currentPosition
        pump(600)
        // The elapsed label shows position, and the remaining label shows duration minus position
        // with a leading "-".
        compose.onNodeWithText(position.formatTime()).assertExists()
        compose.onNodeWithText("-" + (player.duration - position).formatTime()).assertExists()
        // On the seek bar Right steps 10 s, 10 s, 20 s; the server's sprite tile shows the target.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        repeat(3) { key(KeyEvent.KEYCODE_DPAD_RIGHT) }
        // The three steps add up: 10 + 10 + 20 = 40 s.
        val target = position + 40_000
        compose.waitUntil(5_000) {
            compose.onAllNodes(hasContentDescription("Timeline preview at ${formatTimelinePreviewTime(target)}")).isNotEmpty()
        }
        // Scrubbing leaves the player where it was; only after a further second of compose time
        // does it seek to the target.
        assertEquals(position, player.currentPosition)
        compose.mainClock.advanceTimeBy(1_000)
        assertEquals(target, player.currentPosition)
    }

    @Test
    fun panelsChangeAudioSubtitlesQualityAndSpeed() {
        val player = play()
        key(KeyEvent.KEYCODE_DPAD_UP)
        compose.onNodeWithContentDescription("Audio").performClick()
        compose.onNodeWithText("English").assertExists()
        back()
        compose.onNodeWithContentDescription("Subtitles").performClick()
        compose.onNodeWithText("Off").assertExists()
        compose.onNodeWithText("English").assertExists()
        compose.onNodeWithText("Spanish").performClick()
        compose.onNodeWithText("Subtitle").assertExists()
        // The subtitle choice reaches the player's tracks asynchronously, so the test waits for a
        // selected text group.
        pumpUntil { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected } }
        // The entitlement caps quality at 720p: 1080p is locked, 480p can be picked.
        compose.onNodeWithContentDescription("Quality").performClick()
        // Clicking the locked 1080p changes nothing; the following click picks 480p.
        compose.onNodeWithText("1080p").performClick()
        compose.onNodeWithText("480p").performClick()
        // The quality choice becomes the player's max video height.
        assertEquals(480, player.trackSelectionParameters.maxVideoHeight)
        compose.onNode(hasContentDescription("Quality") and hasText("480p")).assertExists()
        compose.onNodeWithContentDescription("Playback Speed").performClick()
        compose.onNodeWithText("1.5x").performClick()
        assertEquals(1.5f, player.playbackParameters.speed)
        compose.onNode(hasContentDescription("Playback Speed") and hasText("1.5x")).assertExists()
    }

    @Test
    fun progressIsSavedWhilePlayingOnPauseAndOnLeavingThenContinueWatchingShowsIt() {
        val target = PlaybackTarget(PlaybackContentType.Movie, "mov-northern-lights", 0)
        val player = play()
        // 16 s of pumping passes the 15 s save point.
        pump(16_000)
        // The 15 s save is a network call: let it land without moving the clock on.
        val deadline = System.currentTimeMillis() + 10_000
        while (saved(target).positionSeconds < 14 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The loop above also stops at its deadline, and this assertion reports the failure.
        assertTrue(saved(target).positionSeconds >= 14)
        key(KeyEvent.KEYCODE_MEDIA_PAUSE)
        // A pause saves the current position in whole seconds.
        pumpUntil { saved(target).positionSeconds == (player.currentPosition / 1000).toInt() }
        key(KeyEvent.KEYCODE_MEDIA_PLAY)
        pump(3_000)
        val last = (player.currentPosition / 1000).toInt()
        // Removing the screen is the leaving path, and the position must then reach at least the
        // last value read.
        shown = false
        pumpUntil { saved(target).positionSeconds >= last }
        val home = runBlocking { HomeRepository().loadHome() }
        // The saved progress makes the movie appear in the home page's continue-watching section.
        assertTrue(home.sections.first { it.id == "continue-watching" }.items.any { it.contentId == target.contentId })
    }

    @Test
    fun theEndIsSavedAsCompleted() {
        // Starts at 57 seconds. The test waits for STATE_ENDED and then for the server to report
        // the progress as completed.
        val target = PlaybackTarget(PlaybackContentType.Movie, "mov-last-ferry", 57)
        val player = play(target.contentId, target.startPositionSeconds)
        pumpUntil { player.playbackState == Player.STATE_ENDED }
        pumpUntil { saved(target).completed }
    }

    /**
     * Reads the server's stored progress through a new repository on each call.
     */
    private fun saved(target: PlaybackTarget): PlaybackProgress = runBlocking { PlaybackRepository().progress(target) }

    private fun open(type: PlaybackContentType, id: String, start: Int = 0) {
        compose.setContent {
            QuarirelTvTheme {
                // Recomposes to nothing once shown is false.
                if (shown) PlayerScreen(PlaybackTarget(type, id, start), PlayerPresentationArgs(title = "Title"), onExit = { exits++ })
            }
        }
    }

    /** Opens a playable movie and returns its player once the first frame is on screen and it plays. */
    private fun play(id: String = "mov-northern-lights", start: Int = 0): ExoPlayer {
        open(PlaybackContentType.Movie, id, start)
        var view: PlayerView? = null
        // Polls the decor view tree until a PlayerView exists and has a player attached.
        pumpUntil { view = compose.activity.window.decorView.findPlayerView(); view?.player != null }
        val player = view!!.player as ExoPlayer
        // The device's display: Robolectric's SurfaceView has no surface to draw on.
        player.setVideoSurface(Surface(SurfaceTexture(0)))
        // Waits until the player is playing and the preparing text is gone.
        pumpUntil { player.isPlaying && !has("Preparing playback...") }
        return player
    }

    /**
     * A depth-first search that returns the first PlayerView in the tree, or null.
     */
    private fun View.findPlayerView(): PlayerView? =
        this as? PlayerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findPlayerView() }

    private fun has(text: String) = compose.onAllNodes(hasText(text)).isNotEmpty()

    /**
     * Lets has() and the waits call isNotEmpty on a node collection.
     */
    private fun SemanticsNodeInteractionCollection.isNotEmpty() =
        fetchSemanticsNodes().isNotEmpty()

    /**
     * Sends both the down and the up event, then waits for Compose to settle, so the press has
     * been handled when key returns.
     */
    private fun key(code: Int) {
        compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        compose.waitForIdle()
    }

    private fun back() = key(KeyEvent.KEYCODE_BACK)

    /** Lets Robolectric's clock, the player's threads and the compose clock move on together. */
    private fun pump(millis: Long) = repeat((millis / 50).toInt()) { step() }

    /**
     * The timeout uses the wall clock, not a simulated one; check throws IllegalStateException
     * when it runs out.
     */
    private fun pumpUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Condition not met in time" }
            step()
        }
    }

    /**
     * Moves both clocks by the same 50 ms so they stay in step. The 10 ms of real sleep gives the
     * player's threads time to run.
     */
    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose.mainClock.advanceTimeBy(50)
        Thread.sleep(10)
    }
}
