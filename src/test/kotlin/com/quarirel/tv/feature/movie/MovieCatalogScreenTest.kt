package com.quarirel.tv.feature.movie

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.StandInServer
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
class MovieCatalogScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Titles of the grid cards, in grid order (their descriptions read "title, metadata"). */
    private fun cardTitles(): List<String> =
        composeRule.onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction())
            .fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.ContentDescription].first().substringBefore(",") }

    private fun chip(label: String) = composeRule.onNode(hasContentDescription(label) and hasClickAction())

    @Test
    fun retryReloadsThenChipsFilterSortAndSelectionHandsOnTheMovieId() {
        val port = StandInServer.startRefusing()
        val selected = mutableListOf<String>()
        composeRule.setContent {
            QuarirelTvTheme { MovieCatalogScreen(onTopNavigationSelected = {}, onMovieSelected = { selected += it }) }
        }
        composeRule.waitUntil(15_000) {
            composeRule.onAllNodes(hasText("Unable to load Movies")).fetchSemanticsNodes().isNotEmpty()
        }
        server = StandInServer.start(port)
        composeRule.onNode(hasText("Retry") and hasClickAction()).performClick()
        composeRule.waitUntil(15_000) { cardTitles().isNotEmpty() }

        // Movies only: the homepage's series stay out of the grid.
        assertEquals(
            listOf("Glass City", "Monsoon Letters", "Paper Harbor", "Silent Orbit", "The Last Ferry", "The Northern Lights"),
            cardTitles().sorted(),
        )
        chip("A-Z").performClick()
        composeRule.waitForIdle()
        assertEquals("Glass City", cardTitles().first())

        chip("Comedy").performClick()
        composeRule.waitForIdle()
        assertEquals(listOf("Paper Harbor"), cardTitles())
        composeRule.onNode(hasContentDescription("Paper Harbor", substring = true) and hasClickAction()).performClick()
        assertEquals(listOf("mov-paper-harbor"), selected)
    }
}
