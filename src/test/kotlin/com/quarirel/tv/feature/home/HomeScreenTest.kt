/*
 * Exercises the home screen against a signed-in StubApiServer started through StandInServer. The
 * first test covers hero rotation and focus, the continue-watching resume dialog, returning from
 * the background, a series card, a top tab and back-to-exit. The second covers an error state
 * whose Retry succeeds once the server is up. Every navigation callback appends a string to
 * events, and each step pops the newest one to check it.
 */
package com.quarirel.tv.feature.home

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.stubs.server.StubApiServer
import org.junit.After
import org.junit.Assert.*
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
    /**
     * Stays null if a test never got a server; StandInServer.stop accepts null.
     */
    private var server: StubApiServer? = null
    /**
     * Each check calls removeLast, so it always reads the callback that the step just fired.
     */
    private val events = mutableListOf<String>()

    @After
    fun tearDown() = StandInServer.stop(server)

    private fun setHome() = composeRule.setContent {
        QuarirelTvTheme {
            HomeScreen(
                onExitApp = { events += "exit" },
                onTopNavigationSelected = { events += "tab $it" },
                onDetailsSelected = { destination, id -> events += "details $destination $id" },
                onContinueWatchingSelected = { type, id, seconds, args -> events += "play $type $id $seconds ${args.title}" },
            )
        }
    }

    /** The hero announces exactly its title; the cards add their metadata. */
    private fun waitForHero(title: String) = composeRule.waitFor(hasContentDescription(title))

    @Test
    fun heroRowsResumeDialogTabsAndBack() {
        // Saves 600 of 6000 seconds of progress for one movie, so that movie appears in continue
        // watching.
        server = StandInServer.start().also { StandInServer.saveMovieProgress(it, "mov-last-ferry", 600, 6000) }
        setHome()
        waitForHero("The Northern Lights")
        // Advances Compose's clock by 8.1 seconds, after which the hero is expected to show the
        // next title.
        composeRule.mainClock.advanceTimeBy(8_100)
        waitForHero("Harbor Lights")

        // Focusing a card makes the hero show that card's title.
        composeRule.onAllNodes(hasContentDescription("Paper Harbor,", substring = true))[0].requestFocus()
        waitForHero("Paper Harbor")

        // The continue-watching card opens the resume dialog; Resume hands on the seconds.
        composeRule.onAllNodes(hasContentDescription("percent watched", substring = true))[0].performClick()
        composeRule.onNode(hasText("Start Over")).assertExists()
        composeRule.onNode(hasText("Resume")).performClick()
        // The 600 seconds passed on match the progress saved at the start of the test.
        assertEquals("play Movie mov-last-ferry 600 The Last Ferry", events.removeLast())
        // Back from the background, the hero shows the featured title again.
        composeRule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitForHero("Harbor Lights")

        // Scrolls the first keyed list to the key "series", so the card exists before it is
        // clicked.
        composeRule.onAllNodes(hasScrollToKeyAction())[0].performScrollToKey("series")
        composeRule.clickCard("Harbor Lights")
        assertEquals("details Series ser-harbor-lights", events.removeLast())

        composeRule.clickLabel("Movies")
        assertEquals("tab Movies", events.removeLast())
        // Back on the home screen is expected to exit the app.
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("exit", events.removeLast())
    }

    @Test
    fun errorRetryReloadsHome() {
        // Home first loads against a port where nothing answers, so it shows its error state.
        val port = StandInServer.startRefusing()
        setHome()
        // The server starts on that same port, so Retry reaches it without any change to the base
        // URL.
        server = composeRule.retryAfterStart("Unable to load Home", port)
        waitForHero("The Northern Lights")
    }
}
