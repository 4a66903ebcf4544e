/*
 * Tests the player's rules without the screen: parsing timeline VTT cues, an https-only policy for
 * preview URLs, choosing the preview asset, mapping error bodies to messages, cropping sprite
 * frames, and saving progress when the view model is cleared. Tests that need the network go
 * through withServer. It points ApiClient at a fresh stub server through a system property and
 * clears that property in a finally block.
 */
package com.quarirel.tv.feature.player

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.data.dto.TimelineScrubPreviewAssetResponse
import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse
import com.quarirel.tv.data.remote.AuthRemoteDataSource
import com.quarirel.tv.data.repository.AuthRepository
import com.quarirel.tv.data.repository.DeviceIdentityProvider
import com.quarirel.tv.data.repository.PlaybackRepository
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackTarget
import com.quarirel.tv.stubs.server.StubApiServer
import java.io.IOException
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    /**
     * An https base for resolving relative sprite paths in the parser tests.
     */
    private val vttUrl = "https://cdn.example/thumbs/m1.vtt"

    @Test
    fun vttParserReadsValidCuesResolvesSpritesAndFindsByPosition() {
        // Two cues, listed out of order: one uses hh:mm:ss.mmm times with a cue setting and a
        // relative sprite, the other uses mm:ss.mmm times with an absolute URL.
        val cues = TimelineVttParser.parse(
            """
            WEBVTT

            00:00:10.000 --> 00:00:20.000 align:start
            sprites/s.png#xywh=160,0,160,90

            00:00.000 --> 00:10.000
            https://img.example/a.png#xywh=0,0,160,90
            """.trimIndent(),
            vttUrl,
        )
        // The parsed cues come back sorted by start time, so the 00:00 cue is first even though it
        // is listed second.
        assertEquals(listOf(0L, 10_000L), cues.map { it.startMs })
        // The relative path resolves against the directory of vttUrl (m1.vtt is replaced), and the
        // #xywh fragment is dropped from the URL.
        assertEquals("https://cdn.example/thumbs/sprites/s.png", cues[1].spriteUrl)
        // The fragment's four numbers become x, y, width and height in that order.
        assertEquals(listOf(160, 0, 160, 90), cues[1].run { listOf(x, y, width, height) })
        // The start time is inclusive: a lookup at exactly 10 000 ms returns the cue that starts
        // there.
        assertEquals(cues[1], TimelineVttParser.find(10_000, cues))
        // Past the last cue it stays shown; before the first there is none.
        assertEquals(cues[1], TimelineVttParser.find(90_000, cues))
        assertNull(TimelineVttParser.find(-1, cues))
    }

    @Test
    fun vttParserSkipsMalformedCues() {
        // The blocks are separated by blank lines. Every block but the last is rejected: 61
        // seconds, end before start, zero width, negative x, three numbers, no fragment, and a
        // start that is not a time.
        val text = listOf(
            "00:61.000 --> 00:70.000\ns.png#xywh=0,0,1,1",
            "00:05.000 --> 00:04.000\ns.png#xywh=0,0,1,1",
            "00:01.000 --> 00:02.000\ns.png#xywh=0,0,0,1",
            "00:01.000 --> 00:02.000\ns.png#xywh=-1,0,1,1",
            "00:01.000 --> 00:02.000\ns.png#xywh=0,0,1",
            "00:01.000 --> 00:02.000\ns.png",
            "garbage --> 00:02.000\ns.png#xywh=0,0,1,1",
            "00:03.000 --> 00:04.000\ns.png#xywh=0,0,1,1",
        ).joinToString("\n\n")
        // The text has no WEBVTT header, and parse still reads its cues.
        assertEquals(listOf(3_000L), TimelineVttParser.parse(text, vttUrl).map { it.startMs })
    }

    @Test
    fun nonHttpsPreviewUrlsAreRefused() {
        val cue = "00:00.000 --> 00:10.000\n"
        // A relative sprite under an http VTT resolves to http and is refused. The next two lines
        // refuse an absolute http sprite and an https sprite with user info.
        assertEquals(0, TimelineVttParser.parse(cue + "s.png#xywh=0,0,1,1", "http://cdn.example/m.vtt").size)
        assertEquals(0, TimelineVttParser.parse(cue + "http://img.example/s.png#xywh=0,0,1,1", vttUrl).size)
        assertEquals(0, TimelineVttParser.parse(cue + "https://u:p@img.example/s.png#xywh=0,0,1,1", vttUrl).size)
        val http = TimelineScrubPreviewAssetResponse("http://cdn.example/m.vtt", 160, 90)
        // The asset is null when the standard VTT is not https or when previews are disabled. The
        // last line shows that an https standard asset is returned even when the large one is
        // http.
        assertNull(timelinePreviewAsset(TimelineScrubPreviewResponse(enabled = true, standard = http)))
        val https = http.copy(vttUrl = vttUrl)
        assertNull(timelinePreviewAsset(TimelineScrubPreviewResponse(enabled = false, standard = https)))
        assertEquals(https, timelinePreviewAsset(TimelineScrubPreviewResponse(enabled = true, standard = https, large = http)))
    }

    @Test
    fun errorCodesMapToTheirEntitlementMessages() {
        // The body is wrapped in an IOException, so the mapping reads the error code from the
        // exception message.
        fun titleFor(body: String) = IOException(body).toPlayerErrorPresentation().title
        fun code(code: String) = """{"success":false,"error":{"code":"$code","message":"x"}}"""
        assertEquals("Subscription required", titleFor(code("subscription_expired")))
        assertEquals("Purchase required", titleFor(code("ppv_purchase_required")))
        assertEquals("Rental expired", titleFor(code("rental_expired")))
        assertEquals("Device limit reached", titleFor(code("maximum_device_limit_reached")))
        // The code is matched after trimming and regardless of case, so " Not_Found " still maps.
        assertEquals("Content unavailable", titleFor(code(" Not_Found ")))
        assertEquals("Playback unavailable", titleFor(code("playback_not_authorized")))
        assertEquals("Unavailable in your region", titleFor(code("geo_restricted")))
        assertEquals("Unable to play this title", titleFor(code("something_else")))
        // A body that is not JSON falls back to the generic title.
        assertEquals("Unable to play this title", titleFor("<html>502</html>"))
    }

    @Test
    fun scrubPreviewFrameIsTheCueTileOfTheServersHttpsSprite() = withServer { server ->
        StubApiServer.trustStubCertificate()
        val asset = TimelineScrubPreviewAssetResponse("${server.httpsBaseUrl()}thumbs/large/mov-x.vtt", 320, 180)
        // Takes the frame at 25 s from the 320 by 180 large asset. A 16:9 content ratio matches
        // the tile, so the whole tile is kept.
        val frame = runBlocking { TimelineThumbnailRepository.frame(25_000, asset, 16f / 9f) }!!
        assertEquals(320 to 180, frame.width to frame.height)
        // A 4:3 source keeps only the content's part of the tile.
        val narrow = runBlocking { TimelineThumbnailRepository.frame(25_000, asset, 4f / 3f) }!!
        // For 4:3 content, 180 tall times 4/3 gives a width of 240.
        assertEquals(240 to 180, narrow.width to narrow.height)
    }

    @Test
    fun progressKeptAtClearingIsStillSaved() = withServer {
        runBlocking {
            // Logs in first, so the progress save is made with a session.
            AuthRepository(AuthRemoteDataSource(), DeviceIdentityProvider(ApplicationProvider.getApplicationContext()))
                .login("viewer@example.com", "quarirel123")
        }
        val target = PlaybackTarget(PlaybackContentType.Movie, "mov-paper-harbor", 0)
        val store = ViewModelStore()
        // Uses its own store, so clearing the store clears this model.
        val model = ViewModelProvider(store, PlayerViewModelFactory(target))[PlayerViewModel::class.java]
        model.updateSnapshot(PlaybackSnapshot(positionSeconds = 42, durationSeconds = 60))
        // Clearing the store ends the model while a snapshot at 42 of 60 seconds is still pending.
        store.clear()
        val repository = PlaybackRepository()
        val end = System.currentTimeMillis() + 10_000
        // Polls the server for up to 10 s, idling the main looper 50 ms between reads so work
        // posted there can run.
        while (runBlocking { repository.progress(target) }.positionSeconds != 42) {
            check(System.currentTimeMillis() < end) { "Progress was not saved" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun withServer(block: (StubApiServer) -> Unit) {
        // Port 0 takes any free port.
        val server = StubApiServer.start(0)
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        try {
            block(server)
        } finally {
            server.stop()
            // The property is cleared even when block throws, so later tests do not reach a
            // stopped server.
            System.clearProperty(ApiClient.BaseUrlProperty)
        }
    }
}
