package com.quarirel.tv.feature.search

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollTo
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.StandInServer
import com.quarirel.tv.stubs.server.StubApiServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SearchScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null
    private val opened = mutableListOf<String>()

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun setSearch() = composeRule.setContent {
        QuarirelTvTheme {
            SearchScreen(onTopLevelNavigate = {}, onOpenContent = { type, id -> opened += "$type $id" })
        }
    }

    private fun waitFor(description: String) = composeRule.waitUntil(15_000) {
        composeRule.onAllNodes(hasContentDescription(description, substring = true)).fetchSemanticsNodes().isNotEmpty() ||
            composeRule.onAllNodes(hasText(description)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun key(label: String) = composeRule.onNode(hasContentDescription(label) and hasClickAction()).performClick()

    private fun result(title: String) =
        composeRule.onAllNodes(hasContentDescription("$title,", substring = true) and hasClickAction()).onFirst()

    @Test
    fun keyboardInputAndChipsSearchMoviesAndSeries() {
        server = StandInServer.start()
        setSearch()
        waitFor("Search movies and series by title or keyword.")

        // The on-screen keyboard types the query; the result hands on its type and id.
        listOf("O", "R", "B").forEach(::key)
        waitFor("Silent Orbit, ")
        result("Silent Orbit").performClick()
        assertEquals("Movie mov-silent-orbit", opened.removeLast())

        // The input row: results hold movies and series.
        key("Clear")
        composeRule.onNode(hasSetTextAction()).performTextInput("Lights")
        waitFor("Harbor Lights, ")
        result("The Northern Lights").assertExists()
        result("Harbor Lights").performClick()
        assertEquals("Series ser-harbor-lights", opened.removeLast())

        // A trending chip fills the query and becomes a recent search.
        key("Clear")
        key("Drama")
        waitFor("Recent")
        composeRule.onNode(hasText("Recent")).assertExists()

        key("Clear")
        composeRule.onNode(hasSetTextAction()).performTextInput("zzqx")
        waitFor("No results found")
    }

    @Test
    fun networkErrorShowsRetry() {
        val port = StandInServer.startRefusing()
        setSearch()
        composeRule.onNode(hasSetTextAction()).performTextInput("Orbit")
        waitFor("Network unavailable")
        server = StandInServer.start(port)
        // The error sits below the keyboard, so it is scrolled into view first.
        composeRule.onNode(hasText("Retry") and hasClickAction()).performScrollTo().performClick()
        waitFor("Silent Orbit, ")
    }
}

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private var server: StubApiServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun searchWaitsForTheDebounceAndKeepsOnlyTheLastQuery() {
        server = StandInServer.start()
        val model = SearchViewModel()
        model.onQueryChanged("Orb")
        idleFor(300)
        model.onQueryChanged("Lights")
        idleFor(300)
        // 600 ms after the first key, but only 300 ms after the last: nothing searched yet.
        assertEquals(SearchUiState.Loading("Lights"), model.uiState.value)
        idleFor(60)
        val deadline = System.currentTimeMillis() + 15_000
        while (model.uiState.value is SearchUiState.Loading && System.currentTimeMillis() < deadline) idleFor(20)
        val state = model.uiState.value as SearchUiState.Success
        assertEquals("Lights", state.query)
        assertEquals(listOf("The Northern Lights"), state.movies.map { it.title })
        assertEquals(listOf("Harbor Lights"), state.series.map { it.title })
    }

    @Test
    fun blankQueryShowsEmptyQueryAndCancelsThePendingSearch() {
        server = StandInServer.start()
        val model = SearchViewModel()
        model.onQueryChanged("Orbit")
        model.onQueryChanged("   ")
        assertEquals(SearchUiState.EmptyQuery("   "), model.uiState.value)
        model.searchNow()
        idleFor(1_000)
        assertTrue(model.uiState.value is SearchUiState.EmptyQuery)
    }
}
