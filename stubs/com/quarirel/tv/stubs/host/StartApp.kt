/*
 * The host side of "running the app" here (not part of the app): Robolectric stands in for the
 * TV. It starts the stand-in API server, launches MainActivity through the manifest's Application,
 * then plays the TV-remote steps given in -Dsteps (comma separated) and, after each step, prints
 * the texts on screen and the focused element, and writes target/screens/NN-step.png. Keys come
 * from a D-pad remote to the window on top (a dialog's, while one shows).
 * Steps: up, down, left, right, ok, back, play, wait:SECONDS, text:WORDS, approve (approves the
 * pairing code shown on screen for the stand-in user, as the mobile app would).
 */
package com.quarirel.tv.stubs.host

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.ViewRootImpl
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import com.quarirel.tv.stubs.media.StandInAudioTrack
import com.quarirel.tv.stubs.media.StandInCodecs
import com.quarirel.tv.stubs.media.StandInSurfaceView
import com.quarirel.tv.stubs.server.StubApiServer
import com.quarirel.tv.ui.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowInputEvent
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w960dp-h540dp-land-television-xhdpi",
    shadows = [StandInAudioTrack::class, StandInSurfaceView::class],
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val server = StubApiServer.start(Integer.getInteger("quarirel.stub.port", 8787))
        System.setProperty("quarirel.apiBaseUrl", server.baseUrl())
        StubApiServer.trustStubCertificate()
        StandInCodecs.register()
        println("Stand-in API server: ${server.baseUrl()}")
        compose.mainClock.autoAdvance = false
        // A TV has no touch screen: its windows are never in touch mode, so a new window takes its default focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val steps = listOf("wait:3") + System.getProperty("steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
            steps.forEachIndexed { index, step ->
                scenario.onActivity { activity ->
                    when {
                        step.startsWith("wait:") -> waitSeconds(step.removePrefix("wait:").toDouble())
                        step.startsWith("text:") -> step.removePrefix("text:").forEach { typeChar(it) }
                        step == "approve" -> approveShownCode(server)
                        else -> press(keyCodes.getValue(step))
                    }
                    waitSeconds(0.5)
                    println("---- step ${index + 1}: $step")
                    screenTexts().forEach { println("  $it") }
                    println("  [focused: ${focusedText()}]")
                    saveScreenshot(activity, "target/screens/%02d-%s.png".format(index + 1, step.replace(Regex("[^a-z0-9]+"), "_")))
                }
            }
        }
        server.stop()
    }

    private val keyCodes = mapOf(
        "up" to KeyEvent.KEYCODE_DPAD_UP, "down" to KeyEvent.KEYCODE_DPAD_DOWN,
        "left" to KeyEvent.KEYCODE_DPAD_LEFT, "right" to KeyEvent.KEYCODE_DPAD_RIGHT,
        "ok" to KeyEvent.KEYCODE_DPAD_CENTER, "back" to KeyEvent.KEYCODE_BACK,
        "play" to KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
    )

    /** Real time for the network, fake time for the main looper and Compose's frame clock. */
    private fun waitSeconds(seconds: Double) {
        repeat((seconds * 20).toInt().coerceAtLeast(1)) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            topRoot()
        }
    }

    /** A TV remote: a non-virtual input device with the D-pad source. */
    private val remote = InputDeviceBuilder.newBuilder().setId(1).setName("TV remote").setSources(InputDevice.SOURCE_DPAD).build()

    private fun press(keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { action ->
            val event = KeyEvent(time, time, action, keyCode, 0, 0, remote.id, 0, 0, InputDevice.SOURCE_DPAD)
            Shadow.extract<ShadowInputEvent>(event).setDevice(remote)
            send(event)
        }
    }

    private var focusedRoot: ViewRootImpl? = null

    /** The window on top (the last root the window manager added); a new one takes the window focus, as the system gives it. */
    private fun topRoot(): ViewRootImpl {
        val roots = ReflectionHelpers.getField<List<ViewRootImpl>>(WindowManagerGlobal.getInstance(), "mRoots")
        val top = roots.last()
        if (top !== focusedRoot) {
            focusedRoot?.takeIf { it in roots }?.let { Shadow.extract<ShadowViewRootImpl>(it).callWindowFocusChanged(false) }
            Shadow.extract<ShadowViewRootImpl>(top).callWindowFocusChanged(true)
            focusedRoot = top
        }
        return top
    }

    /** Through the input stages of the window on top, as a remote's key arrives (focus search included). */
    private fun send(event: KeyEvent) {
        topRoot().dispatchInputEvent(event)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun typeChar(char: Char) {
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(charArrayOf(char))
            ?.forEach { send(it) }
        waitSeconds(0.05)
    }

    private fun screenTexts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            .filter { it.isNotBlank() }
            .distinct()

    private fun focusedText(): String =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Focused, true))
            .fetchSemanticsNodes()
            .lastOrNull()
            ?.let { node -> (node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }).distinct().joinToString(" ") }
            ?: "nothing"

    private fun approveShownCode(server: StubApiServer) {
        val code = screenTexts().map(String::trim)
            .firstOrNull { it.matches(Regex("[A-Z0-9]{3,4}[- ]?[A-Z0-9]{2,3}")) }
            ?.filter(Char::isLetterOrDigit)
            ?: error("No pairing code on screen")
        server.approvePairing(code, "viewer@example.com", "quarirel123")
        println("Approved pairing code $code for viewer@example.com")
    }

    private fun saveScreenshot(activity: android.app.Activity, path: String) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        File(path).apply { parentFile?.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
