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
    private val backend = StubBackend()

    @After
    fun tearDown() = backend.close()

    @Test
    fun pageShowsTitleDateAndMarkdownScrollsWithDpadAndGoesBack() {
        var backs = 0
        composeRule.setContent { QuarirelTvTheme { CmsPageScreen(slug = "about", onBack = { backs++ }) } }
        composeRule.awaitText("Last updated Jan 10, 2025")
        assertTrue(composeRule.onAllNodes(hasText("About Quarirel")).fetchSemanticsNodes().size >= 2)
        composeRule.onNodeWithText("What you get").assertExists()
        composeRule.onNodeWithText("Quarirel brings films, series and live events to your TV", substring = true).assertExists()
        composeRule.onNodeWithText("Free titles for everyone").assertExists()

        val list = composeRule.onNode(hasScrollAction())
        list.performSemanticsAction(SemanticsActions.RequestFocus)
        list.performKeyInput { pressKey(Key.DirectionDown) }
        composeRule.waitForIdle()
        assertEquals(280f, list.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value(), 0f)

        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        assertEquals(1, backs)
    }
}
