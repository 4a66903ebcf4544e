/*
 * Tests the My List screen end to end on Robolectric: the first load hits a refused port, then the
 * server is started, one movie is given partial progress, and Retry reloads the list. The test
 * then checks the combined list of saved and watched titles, the filtering by the Continue
 * Watching and Saved Series chips, and that a selected card reports its content type and id.
 */
package com.quarirel.tv.feature.mylist

import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.*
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
class MyListScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    /**
     * Stopped in tearDown. It stays null if the test fails before the retry starts it.
     */
    private var server: StubApiServer? = null

    @After
    fun tearDown() = StandInServer.stop(server)

    @Test
    fun retryReloadsThenCategoriesFilterAndSelectionOpensDetails() {
        val port = StandInServer.startRefusing()
        val opened = mutableListOf<String>()
        composeRule.setContent {
            QuarirelTvTheme { MyListScreen(onTopNavigationSelected = {}, onContentSelected = { type, id -> opened += "$type $id" }) }
        }
        server = composeRule.retryAfterStart("Unable to load My List", port) {
            // Saves 300 of 5400 seconds for Paper Harbor inside the retry step, so this movie has
            // partial progress for Continue Watching.
            StandInServer.saveMovieProgress(it, "mov-paper-harbor", 300, 5400)
        }
        composeRule.waitUntil(15_000) { composeRule.cardTitles().isNotEmpty() }
        // Compared sorted, since the screen's order is not what is checked here.
        assertEquals(listOf("Code of Kings", "Paper Harbor", "The Last Ferry"), composeRule.cardTitles().sorted())

        composeRule.clickLabel("Continue Watching")
        composeRule.waitForIdle()
        assertEquals(listOf("Paper Harbor"), composeRule.cardTitles())
        composeRule.clickLabel("Saved Series")
        composeRule.waitForIdle()
        assertEquals(listOf("Code of Kings"), composeRule.cardTitles())
        composeRule.clickCard("Code of Kings")
        // The type is rendered through the string template, which gives "Series" for the series
        // card.
        assertEquals(listOf("Series ser-code-of-kings"), opened)
    }
}
