package com.quarirel.tv.feature.search

import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.*
import com.quarirel.tv.stubs.server.StubApiServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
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
    fun tearDown() = StandInServer.stop(server)

    private fun setSearch() = composeRule.setContent {
        QuarirelTvTheme { SearchScreen(onTopLevelNavigate = {}, onOpenContent = { type, id -> opened += "$type $id" }) }
    }

    private fun type(text: String) = composeRule.onNode(hasSetTextAction()).performTextInput(text)

    private fun waitForCard(title: String) = composeRule.waitFor(hasContentDescription("$title,", substring = true))

    @Test
    fun keyboardInputAndChipsSearchMoviesAndSeries() {
        server = StandInServer.start()
        setSearch()
        composeRule.waitFor(hasText("Search movies and series by title or keyword."))
        // The on-screen keyboard types the query; a result hands on its type and id.
        listOf("O", "R", "B").forEach(composeRule::clickLabel)
        waitForCard("Silent Orbit")
        composeRule.clickCard("Silent Orbit")
        assertEquals("Movie mov-silent-orbit", opened.removeLast())
        // The input row: results hold movies and series.
        composeRule.clickLabel("Clear")
        type("Lights")
        waitForCard("Harbor Lights")
        waitForCard("The Northern Lights")
        composeRule.clickCard("Harbor Lights")
        assertEquals("Series ser-harbor-lights", opened.removeLast())
        // A trending chip fills the query and becomes a recent search.
        composeRule.clickLabel("Clear")
        composeRule.clickLabel("Drama")
        composeRule.waitFor(hasText("Recent"))
        composeRule.clickLabel("Clear")
        type("zzqx")
        composeRule.waitFor(hasText("No results found"))
    }

    @Test
    fun networkErrorShowsRetry() {
        val port = StandInServer.startRefusing()
        setSearch()
        type("Orbit")
        server = composeRule.retryAfterStart("Network unavailable", port)
        waitForCard("Silent Orbit")
    }
}

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val server = StandInServer.start()
    private val model = SearchViewModel()

    @After
    fun tearDown() = StandInServer.stop(server)

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun searchWaitsForTheDebounceAndKeepsOnlyTheLastQuery() {
        model.onQueryChanged("Orb")
        idleFor(300)
        model.onQueryChanged("Lights")
        idleFor(300)
        // 600 ms after the first query but 300 ms after the last: nothing searched yet.
        assertEquals(SearchUiState.Loading("Lights"), model.uiState.value)
        val deadline = System.currentTimeMillis() + 15_000
        while (model.uiState.value is SearchUiState.Loading && System.currentTimeMillis() < deadline) idleFor(20)
        val state = model.uiState.value as SearchUiState.Success
        assertEquals(listOf("The Northern Lights"), state.movies.map { it.title })
        assertEquals(listOf("Harbor Lights"), state.series.map { it.title })
    }

    @Test
    fun blankQueryShowsEmptyQueryAndCancelsThePendingSearch() {
        model.onQueryChanged("Orbit")
        model.onQueryChanged("   ")
        model.searchNow()
        idleFor(1_000)
        assertEquals(SearchUiState.EmptyQuery("   "), model.uiState.value)
    }
}
