/*
 * Checks the live TV catalog against StubServer. The first test waits for the event cards,
 * compares their order by left edge, reorders them with the "Upcoming" chip, filters them with a
 * category chip and checks that a click reports the event's id. The second test starts signed out
 * to force the error state, then signs in and presses Retry.
 */
package com.quarirel.tv.feature.live

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.series.StubServer
import com.quarirel.tv.feature.series.awaitText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LiveTvCatalogScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var stub: StubServer? = null
    /**
     * Holds the id passed to onLiveStreamSelected.
     */
    private var selected: String? = null

    @After
    fun tearDown() {
        stub?.close()
    }

    private fun showCatalog() = composeRule.setContent {
        QuarirelTvTheme { LiveTvCatalogScreen(onTopNavigationSelected = {}, onLiveStreamSelected = { selected = it }) }
    }

    /**
     * The left edge in root coordinates; a smaller value means the card sits further left in the
     * row.
     */
    private fun left(title: String) = composeRule.onNodeWithText(title).getBoundsInRoot().left

    @Test
    fun liveEventsAreFilteredSortedAndSelectedById() {
        stub = StubServer()
        showCatalog()
        composeRule.awaitText("City Marathon - Live")
        composeRule.onNodeWithText("Midnight Jazz Session").assertExists()
        composeRule.onNodeWithText("Tech Summit Keynote").assertExists()
        // The live event comes first, then the upcoming one; "Upcoming" moves that one ahead.
        assertTrue(left("City Marathon - Live") < left("Midnight Jazz Session"))
        composeRule.onNodeWithText("Upcoming").performClick()
        // Lets the reordered row settle before bounds are read again.
        composeRule.waitForIdle()
        assertTrue(left("Midnight Jazz Session") < left("City Marathon - Live"))

        // Category chips come from the server's categories.
        composeRule.onNodeWithText("Music").performClick()
        composeRule.waitForIdle()
        // Zero matching nodes means the marathon card left the list under the Music filter.
        composeRule.onAllNodesWithText("City Marathon - Live").assertCountEquals(0)
        composeRule.onNodeWithText("Midnight Jazz Session").performClick()
        assertEquals("live-midnight-jazz", selected)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        // No session exists, so the first load fails.
        stub = StubServer(signedIn = false)
        showCatalog()
        composeRule.awaitText("Unable to load Live Stream")
        // Signing in after the error lets the Retry request succeed.
        stub!!.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Tech Summit Keynote")
    }
}
