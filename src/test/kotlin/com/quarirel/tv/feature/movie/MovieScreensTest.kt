package com.quarirel.tv.feature.movie

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.*
import com.quarirel.tv.feature.series.StubServer
import com.google.gson.JsonParser
import com.quarirel.tv.stubs.server.StubApiServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The qualifiers give a 960 by 540 dp landscape television screen at xhdpi, so layouts are
 * measured at TV size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class MovieScreensTest {
    @get:Rule
    val composeRule = createComposeRule()
    /**
     * Holds the server a test started, so tearDown can stop it; tests that use only stub leave it
     * null.
     */
    private var server: StubApiServer? = null
    /**
     * Callbacks append here in the order they fire, so a test can compare the whole list or pop
     * the newest entry.
     */
    private val events = mutableListOf<String>()

    /**
     * Set only by the paging test and closed through a safe call, so tests that never set it skip
     * the close.
     */
    private var stub: StubServer? = null

    @After
    fun tearDown() {
        StandInServer.stop(server)
        stub?.close()
    }

    /**
     * Used by the details tests. Related picks record "related <id>" and play records "play <id>",
     * so an assertion can tell the two callbacks apart.
     */
    private fun setDetails(movieId: String) = composeRule.setContent {
        QuarirelTvTheme {
            MovieDetailsScreen(movieId, {}, onRelatedMovieSelected = { events += "related $it" }, onPlaySelected = { events += "play ${it.id}" })
        }
    }

    private fun scrollTo(key: String, text: String) {
        // Scrolls the first node that can scroll to a key. Scrolling by key brings a lazy item
        // into composition, so hasText can then find a panel that was not laid out before.
        composeRule.onAllNodes(hasScrollToKeyAction())[0].performScrollToKey(key)
        composeRule.onNode(hasText(text)).assertExists()
    }

    @Test
    fun catalogRetryReloadsThenChipsFilterSortAndSelectionHandsOnTheMovieId() {
        // A refused port makes the first load fail, which shows the error text that
        // retryAfterStart is given.
        val port = StandInServer.startRefusing()
        composeRule.setContent { QuarirelTvTheme { MovieCatalogScreen({}, onMovieSelected = { events += it }) } }
        // The returned server is kept so that tearDown stops it.
        server = composeRule.retryAfterStart("Unable to load Movies", port)
        // Waits on the wall clock for up to 15 s, since the load goes over a real connection to
        // the local server.
        composeRule.waitUntil(15_000) { composeRule.cardTitles().isNotEmpty() }
        // Movies only: the homepage's series stay out of the grid.
        assertEquals(
            listOf("Glass City", "Monsoon Letters", "Paper Harbor", "Silent Orbit", "The Last Ferry", "The Northern Lights"),
            composeRule.cardTitles().sorted(),
        )
        // After sorting A-Z, the first card is the alphabetically first of the six titles above.
        composeRule.clickLabel("A-Z")
        composeRule.waitForIdle()
        assertEquals("Glass City", composeRule.cardTitles().first())
        // The Comedy chip narrows the grid to a single title.
        composeRule.clickLabel("Comedy")
        composeRule.waitForIdle()
        assertEquals(listOf("Paper Harbor"), composeRule.cardTitles())
        composeRule.clickCard("Paper Harbor")
        // The selection callback hands on the movie's id, not its title.
        assertEquals(listOf("mov-paper-harbor"), events)
    }

    @Test
    fun aFilterChangeDuringAPageLoadLeavesPagingWorking() {
        // 46 movies: one page of 36, then the rest.
        stub = StubServer { data ->
            val root = JsonParser.parseString(data).asJsonObject
            val movies = root.getAsJsonArray("movies")
            repeat(40) { n ->
                movies.add(movies[0].deepCopy().asJsonObject.apply { addProperty("id", "mov-extra-$n"); addProperty("title", "Extra $n") })
                // Each new id is also added to the first section's item list.
                root.getAsJsonArray("sections")[0].asJsonObject.getAsJsonArray("items").add("mov-extra-$n")
            }
            // The edited tree is serialised back to text as the response body.
            root.toString()
        }
        composeRule.setContent { QuarirelTvTheme { MovieCatalogScreen({}, onMovieSelected = {}) } }
        composeRule.waitUntil(15_000) { composeRule.cardTitles().isNotEmpty() }
        // The scroll-to-index action plus a row count of -1 picks the vertical grid and leaves out
        // horizontal rows such as the chip row.
        val grid = hasScrollToIndexAction() and SemanticsMatcher("the grid") { it.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount == -1 }
        // Reaching the last row starts the next page; Comedy is chosen before it lands.
        composeRule.mainClock.autoAdvance = false
        // Index 35 is the last card of a 36-item first page.
        composeRule.onNode(grid).performScrollToIndex(35)
        composeRule.mainClock.advanceTimeBy(50)
        composeRule.clickLabel("Comedy")
        composeRule.mainClock.advanceTimeBy(500)
        composeRule.mainClock.autoAdvance = true
        composeRule.waitForIdle()
        // The late page does not add its extras to the filtered grid.
        assertEquals(listOf("Paper Harbor"), composeRule.cardTitles())
        // Back on All, the last row still brings the next page.
        composeRule.clickLabel("All")
        composeRule.waitForIdle()
        composeRule.onNode(grid).performScrollToIndex(35)
        composeRule.mainClock.advanceTimeBy(1_000)
        // performScrollToKey fails if the key is absent, so reaching "mov-extra-39", the last of
        // the 40 copies, shows the second page still loads.
        composeRule.onNode(grid).performScrollToKey("mov-extra-39")
    }

    @Test
    fun detailsRetryThenPanelsPlayAndRelatedMovieByItsRealId() {
        // Refused first, as in the catalog test, so the details error and its retry are covered.
        val port = StandInServer.startRefusing()
        setDetails("mov-northern-lights")
        server = composeRule.retryAfterStart("Unable to load movie", port)
        composeRule.waitFor(hasText("Watch Now"))
        // hasClickAction picks the clickable node among those that carry the text.
        composeRule.onNode(hasText("Watch Now") and hasClickAction()).performClick()
        // removeLast pops the play event, so the single() below sees only the related event.
        assertEquals("play mov-northern-lights", events.removeLast())
        scrollTo("technical-information", "Runtime")
        scrollTo("cast", "Cast & Crew")
        scrollTo("commercial-information", "Commercial Information")
        scrollTo("more-like-this", "More Like This")
        // Card content descriptions contain ", ", so this clicks the first clickable card, which
        // after the scrolls above is in More Like This.
        composeRule.onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction())[0].performClick()
        // The message argument prints the actual event if the prefix check fails.
        assertTrue(events.single(), events.single().startsWith("related mov-"))
    }

    @Test
    fun rentMovieOpensTheMobileDialog() {
        // A normal start here, since this test does not cover the retry path.
        server = StandInServer.start()
        setDetails("mov-silent-orbit")
        composeRule.waitFor(hasText("Rent from Mobile App", substring = true))
        composeRule.onNode(hasText("Rent from Mobile App", substring = true) and hasClickAction()).performClick()
        composeRule.waitFor(hasText("Renting is only available in the mobile app."))
        composeRule.onNode(hasText("Close") and hasClickAction()).performClick()
        // Neither the play callback nor the related callback fires from the rent dialog.
        assertTrue(events.isEmpty())
    }

    @Test
    fun runtimeRowIsTakenOnlyFromARuntimeSegment() {
        // Picks the minutes segment out of a meta line split on " | "; when no such segment
        // exists, the result is null.
        assertEquals("95m", runtimeLabel("2021  |  95m  |  PG  |  Drama / Crime"))
        assertEquals(null, runtimeLabel("2021  |  PG  |  Drama / Crime"))
    }
}
