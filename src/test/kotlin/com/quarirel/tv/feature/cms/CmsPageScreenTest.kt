/*
 * Checks CMS page rendering with a StubBackend. The first test covers the "about" page's title,
 * date and markdown text, scrolling the list with D-pad Down, and back handling through the
 * activity's dispatcher. The second test draws the window into a bitmap and reads the colour where
 * the block-quote bar should be.
 */
package com.quarirel.tv.feature.cms

import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.annotation.GraphicsMode
import androidx.compose.ui.test.hasText
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A short screen, so the stand-in's short page overflows and D-pad Down has something to scroll.
@Config(qualifiers = "w960dp-h320dp-land-television-xhdpi")
class CmsPageScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Created as a field, so JUnit starts a fresh server for each test instance, and tearDown
     * closes it.
     */
    private val backend = StubBackend()

    @After
    fun tearDown() = backend.close()

    @Test
    fun pageShowsTitleDateAndMarkdownScrollsWithDpadAndGoesBack() {
        var backs = 0
        // backs counts the onBack calls, so the test can check that one back press reached the
        // screen exactly once.
        composeRule.setContent { QuarirelTvTheme { CmsPageScreen(slug = "about", onBack = { backs++ }) } }
        composeRule.awaitText("Last updated Jan 10, 2025")
        // The page title is expected in at least two separate nodes.
        assertTrue(composeRule.onAllNodes(hasText("About Quarirel")).fetchSemanticsNodes().size >= 2)
        composeRule.onNodeWithText("What you get").assertExists()
        composeRule.onNodeWithText("Quarirel brings films, series and live events to your TV", substring = true).assertExists()
        composeRule.onNodeWithText("Free titles for everyone").assertExists()

        val list = composeRule.onNode(hasScrollAction())
        // The scrollable list needs focus before it receives the key event.
        list.performSemanticsAction(SemanticsActions.RequestFocus)
        list.performKeyInput { pressKey(Key.DirectionDown) }
        composeRule.waitForIdle()
        // After one Down press, the current vertical scroll value must be exactly 280, because the
        // allowed delta is 0.
        assertEquals(280f, list.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value(), 0f)

        // The dispatcher is invoked on the UI thread.
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, backs)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun blockQuoteDrawsItsSideBarAlongTheQuote() {
        composeRule.setContent {
            // The black background gives a known colour to compare the bar against.
            MarkdownContent("> A quoted line", Modifier.background(Color.Black).testTag("markdown"))
        }
        val quote = composeRule.onNodeWithTag("markdown").fetchSemanticsNode().boundsInWindow
        val window = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        // Draws the whole decor view into the bitmap on the UI thread.
        composeRule.runOnUiThread { window.draw(Canvas(bitmap)) }
        // The bar is 3 dp wide at the quote's left edge, in the accent colour on black.
        val bar = bitmap.getPixel(quote.left.toInt() + 1, quote.center.y.toInt())
        // Only the red channel is tested against 128, and the pixel's hex value becomes the
        // failure message.
        assertTrue(Integer.toHexString(bar), android.graphics.Color.red(bar) > 128)
    }
}
