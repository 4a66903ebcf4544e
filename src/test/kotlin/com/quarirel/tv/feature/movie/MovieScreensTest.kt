package com.quarirel.tv.feature.movie

import androidx.compose.ui.test.*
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
class MovieScreensTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null
    private val events = mutableListOf<String>()

    @After
    fun tearDown() = StandInServer.stop(server)

    private fun setDetails(movieId: String) = composeRule.setContent {
        QuarirelTvTheme {
            MovieDetailsScreen(movieId, {}, onRelatedMovieSelected = { events += "related $it" }, onPlaySelected = { events += "play ${it.id}" })
        }
    }

    private fun scrollTo(key: String, text: String) {
        composeRule.onAllNodes(hasScrollToKeyAction())[0].performScrollToKey(key)
        composeRule.onNode(hasText(text)).assertExists()
    }

    @Test
    fun catalogRetryReloadsThenChipsFilterSortAndSelectionHandsOnTheMovieId() {
        val port = StandInServer.startRefusing()
        composeRule.setContent { QuarirelTvTheme { MovieCatalogScreen({}, onMovieSelected = { events += it }) } }
        server = composeRule.retryAfterStart("Unable to load Movies", port)
        composeRule.waitUntil(15_000) { composeRule.cardTitles().isNotEmpty() }
        // Movies only: the homepage's series stay out of the grid.
        assertEquals(
            listOf("Glass City", "Monsoon Letters", "Paper Harbor", "Silent Orbit", "The Last Ferry", "The Northern Lights"),
            composeRule.cardTitles().sorted(),
        )
        composeRule.clickLabel("A-Z")
        composeRule.waitForIdle()
        assertEquals("Glass City", composeRule.cardTitles().first())
        composeRule.clickLabel("Comedy")
        composeRule.waitForIdle()
        assertEquals(listOf("Paper Harbor"), composeRule.cardTitles())
        composeRule.clickCard("Paper Harbor")
        assertEquals(listOf("mov-paper-harbor"), events)
    }

    @Test
    fun detailsRetryThenPanelsPlayAndRelatedMovieByItsRealId() {
        val port = StandInServer.startRefusing()
        setDetails("mov-northern-lights")
        server = composeRule.retryAfterStart("Unable to load movie", port)
        composeRule.waitFor(hasText("Watch Now"))
        composeRule.onNode(hasText("Watch Now") and hasClickAction()).performClick()
        assertEquals("play mov-northern-lights", events.removeLast())
        scrollTo("technical-information", "Runtime")
        scrollTo("cast", "Cast & Crew")
        scrollTo("commercial-information", "Commercial Information")
        scrollTo("more-like-this", "More Like This")
        composeRule.onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction())[0].performClick()
        assertTrue(events.single(), events.single().startsWith("related mov-"))
    }

    @Test
    fun rentMovieOpensTheMobileDialog() {
        server = StandInServer.start()
        setDetails("mov-silent-orbit")
        composeRule.waitFor(hasText("Rent from Mobile App", substring = true))
        composeRule.onNode(hasText("Rent from Mobile App", substring = true) and hasClickAction()).performClick()
        composeRule.waitFor(hasText("Renting is only available in the mobile app."))
        composeRule.onNode(hasText("Close") and hasClickAction()).performClick()
        assertTrue(events.isEmpty())
    }

    @Test
    fun runtimeRowIsTakenOnlyFromARuntimeSegment() {
        assertEquals("95m", runtimeLabel("2021  |  95m  |  PG  |  Drama / Crime"))
        assertEquals(null, runtimeLabel("2021  |  PG  |  Drama / Crime"))
    }
}
