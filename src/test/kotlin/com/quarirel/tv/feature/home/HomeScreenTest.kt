package com.quarirel.tv.feature.home

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.requestFocus
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.stubs.server.StubApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HomeScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()
    private var server: StubApiServer? = null
    private val events = mutableListOf<String>()

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun setHome() = composeRule.setContent {
        QuarirelTvTheme {
            HomeScreen(
                onExitApp = { events += "exit" },
                onTopNavigationSelected = { events += "tab $it" },
                onDetailsSelected = { destination, id -> events += "details $destination $id" },
                onContinueWatchingSelected = { type, id, seconds, args: PlayerPresentationArgs ->
                    events += "play $type $id $seconds ${args.title}"
                },
            )
        }
    }

    private fun cards(title: String): SemanticsNodeInteractionCollection =
        composeRule.onAllNodes(hasContentDescription(title, substring = true) and hasClickAction())

    private fun waitFor(description: String, substring: Boolean = false) = composeRule.waitUntil(15_000) {
        composeRule.onAllNodes(hasContentDescription(description, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun heroRowsResumeDialogTabsAndBack() {
        server = StandInServer.start().also { StandInServer.saveMovieProgress(it, "mov-last-ferry", 600, 6000) }
        setHome()
        // The first featured hero, then the next one after the 8 s rotation.
        waitFor("The Northern Lights")
        composeRule.mainClock.advanceTimeBy(8_100)
        waitFor("Harbor Lights")

        // Focusing a card puts it in the hero.
        cards("Paper Harbor").onFirst().requestFocus()
        waitFor("Paper Harbor")

        // The continue-watching card opens the resume dialog; Resume hands on the seconds.
        cards("percent watched").onFirst().performClick()
        composeRule.onNode(hasText("Start Over")).assertExists()
        composeRule.onNode(hasText("Resume")).performClick()
        assertEquals("play Movie mov-last-ferry 600 The Last Ferry", events.removeLast())

        // A series card opens its details.
        composeRule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("series")
        cards("Harbor Lights,").onFirst().performClick()
        assertEquals("details Series ser-harbor-lights", events.removeLast())

        composeRule.onNode(hasContentDescription("Movies") and hasClickAction()).performClick()
        assertEquals("tab Movies", events.removeLast())

        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("exit", events.removeLast())
    }

    @Test
    fun errorRetryReloadsHome() {
        val port = StandInServer.startRefusing()
        setHome()
        composeRule.waitUntil(15_000) {
            composeRule.onAllNodes(hasText("Unable to load Home")).fetchSemanticsNodes().isNotEmpty()
        }
        server = StandInServer.start(port)
        composeRule.onNode(hasText("Retry") and hasClickAction()).performClick()
        waitFor("The Northern Lights")
    }
}
