package com.quarirel.tv.feature.movie

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.StandInServer
import com.quarirel.tv.stubs.server.StubApiServer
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
class MovieDetailsScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null
    private val played = mutableListOf<String>()
    private val related = mutableListOf<String>()

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun setDetails(movieId: String) = composeRule.setContent {
        QuarirelTvTheme {
            MovieDetailsScreen(
                movieId = movieId,
                onTopNavigationSelected = {},
                onRelatedMovieSelected = { related += it },
                onPlaySelected = { played += it.id },
            )
        }
    }

    private fun waitForText(text: String) = composeRule.waitUntil(15_000) {
        composeRule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun scrollTo(key: String) =
        composeRule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey(key)

    @Test
    fun retryThenIncludedMovieShowsItsPanelsPlaysAndOpensRelatedByRealId() {
        val port = StandInServer.startRefusing()
        setDetails("mov-northern-lights")
        waitForText("Unable to load movie")
        server = StandInServer.start(port)
        composeRule.onNode(hasText("Retry") and hasClickAction()).performClick()
        waitForText("Watch Now")

        composeRule.onNode(hasText("Watch Now") and hasClickAction()).performClick()
        assertEquals(listOf("mov-northern-lights"), played)

        scrollTo("technical-information")
        composeRule.onNode(hasText("Runtime")).assertExists()
        scrollTo("cast")
        composeRule.onNode(hasText("Cast & Crew")).assertExists()
        scrollTo("commercial-information")
        composeRule.onNode(hasText("Commercial Information")).assertExists()
        scrollTo("more-like-this")
        composeRule.onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction()).onFirst().performClick()
        assertTrue(related.single(), related.single().startsWith("mov-"))
    }

    @Test
    fun rentMovieOpensTheMobileDialog() {
        server = StandInServer.start()
        setDetails("mov-silent-orbit")
        waitForText("Rent from Mobile App")
        composeRule.onNode(hasText("Rent from Mobile App", substring = true) and hasClickAction()).performClick()
        waitForText("Renting is only available in the mobile app.")
        composeRule.onNode(hasText("Close") and hasClickAction()).performClick()
        assertTrue(played.isEmpty())
    }

    @Test
    fun comingSoonMovieHasADisabledNotifyMe() {
        server = StandInServer.start()
        setDetails("mov-glass-city")
        waitForText("Notify Me")
        composeRule.onNode(hasText("Notify Me")).assertIsNotEnabled()
    }

    @Test
    fun runtimeRowIsTakenOnlyFromARuntimeSegment() {
        assertEquals("95m", runtimeLabel("2021  |  95m  |  PG  |  Drama / Crime"))
        assertEquals(null, runtimeLabel("2021  |  PG  |  Drama / Crime"))
    }
}
