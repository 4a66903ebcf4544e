/*
 * Compose tests of the series details screen under Robolectric, each with its own StubServer, some
 * with the served data edited first. They check the hero, season switching and which episode
 * plays, the cast and lower sections, resume and progress for a saved episode, that subscribe and
 * rent entitlements never call onPlaySelected, and recovery from a failed load. Sections below the
 * fold are reached by scrolling the outer column to each node before it is checked or clicked.
 */
package com.quarirel.tv.feature.series

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.data.repository.PlaybackRepository
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackProgressUpdate
import com.quarirel.tv.domain.model.PlaybackTarget
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SeriesDetailsScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var stub: StubServer? = null
    /**
     * Last series and episode pair handed to onPlaySelected; it stays null when nothing plays,
     * which the subscribe and rent tests assert.
     */
    private var played: Pair<SeriesDetailsUiModel, SeriesEpisodeUiModel>? = null

    @After
    fun tearDown() {
        stub?.close()
    }

    private fun showSeries(seriesId: String, title: String?) {
        composeRule.setContent {
            QuarirelTvTheme {
                SeriesDetailsScreen(seriesId, onTopNavigationSelected = {}, onPlaySelected = { s, e -> played = s to e })
            }
        }
        // A null title skips the wait, for the failure test where the title never appears.
        title?.let { composeRule.awaitText(it) }
    }

    /** Scrolls the details column until a node matching [matcher] is composed, and returns it. */
    private fun scrollTo(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Picks the outermost scrollable, one with a scroll-to-node action and no scrollable
        // ancestor, so nested scrollable rows or grids inside the column are not the ones
        // scrolled.
        composeRule.onNode(hasScrollToNodeAction() and !hasAnyAncestor(hasScrollToNodeAction()))
            .performScrollToNode(matcher)
        return composeRule.onNode(matcher)
    }

    /**
     * Matches a card whose content description contains "Episode N,"; the comma keeps Episode 1
     * from matching Episode 12.
     */
    private fun episodeCard(number: Int) = hasContentDescription("Episode $number,", substring = true)

    @Test
    fun heroSeasonsEpisodesCastAndInformationComeFromTheServer() {
        stub = StubServer()
        showSeries("ser-harbor-lights", "Harbor Lights")
        composeRule.onNodeWithText("2 Seasons").assertExists()
        composeRule.onNodeWithText("12+").assertExists()
        composeRule.onNodeWithText("Play").assertExists()

        // Season 1 is chosen first: its first episode is in the preview panel.
        scrollTo(hasText("A storm knocks out the lamp on Martha's first night in charge."))
        // Switching the season switches the episode grid and the preview to that season.
        scrollTo(hasText("Season 2")).performClick()
        scrollTo(hasText("Bea returns after five years away."))
        scrollTo(episodeCard(2)).performClick()
        // Card 2 after choosing Season 2 plays s2e2, showing the grid follows the chosen season.
        assertEquals("ser-harbor-lights-s2e2", played!!.second.id)
        assertEquals("Harbor Lights", played!!.first.title)

        scrollTo(hasText("Gwen Ashby"))
        scrollTo(hasText("Series Information"))
        scrollTo(hasText("More Like This"))
        composeRule.awaitText("Code of Kings")
    }

    @Test
    fun aNameTwiceInTheCastShowsOneCardAndBulletMetadataGivesTheRatingBadge() {
        // The edit swaps Sam Tully for Gwen Ashby, so the cast holds that name twice; scrollTo's
        // single-node lookup would fail on two matching cards.
        stub = StubServer { data -> data.replace("[\"Sam Tully\", \"Jonah Quill\"]", "[\"Gwen Ashby\", \"Jonah Quill\"]") }
        showSeries("ser-harbor-lights", "Harbor Lights")
        scrollTo(hasText("Gwen Ashby")).assertExists()

        // Only the metadata line carries a rating here, since every other field is empty or null,
        // so "2021 • 16+ • Drama" alone yields 16+ as the first badge.
        val series = SeriesDetailsUiModel("s", "T", "2021 • 16+ • Drama", "", null, null, false, null, emptyList(), emptyList(), emptyList())
        assertEquals("16+", series.premiumBadges().first())
    }

    @Test
    fun watchedEpisodeShowsContinueWatchingAndResumeHandsItOn() {
        stub = StubServer()
        runBlocking {
            // Saved before the screen is shown, so the details load sees season 1 episode 2 as
            // started.
            PlaybackRepository().saveProgress(
                PlaybackTarget(PlaybackContentType.Episode, "ser-harbor-lights-s1e2"),
                PlaybackProgressUpdate(positionSeconds = 900, durationSeconds = 2760, completed = false),
            )
        }
        showSeries("ser-harbor-lights", "Harbor Lights")
        composeRule.onAllNodesWithText("Resume")[0].performClick()
        assertEquals("ser-harbor-lights-s1e2", played!!.second.id)
        scrollTo(hasText("Continue Watching"))
        // 900 of 2760 seconds is 32.6%, shown as 32%, so the figure is cut down, not rounded.
        composeRule.onNodeWithText("32%").assertExists()
    }

    @Test
    fun subscriptionSeriesOffersSubscribeAndDoesNotPlay() {
        stub = StubServer()
        showSeries("ser-code-of-kings", "Code of Kings")
        composeRule.onNodeWithText("Subscribe").performClick()
        assertNull(played)
    }

    @Test
    fun rentableSeriesOpensTheRentDialog() {
        // Changes Code of Kings' entitlement from subscribe to rent for this server only.
        stub = StubServer { data -> data.replace("\"Code of Kings\", \"entitlement\": \"subscribe\"", "\"Code of Kings\", \"entitlement\": \"rent\"") }
        showSeries("ser-code-of-kings", "Code of Kings")
        composeRule.onNodeWithText("Rent from Mobile App", substring = true).performClick()
        composeRule.awaitText("Renting is only available in the mobile app.")
        assertNull(played)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        stub = StubServer(signedIn = false)
        showSeries("ser-harbor-lights", title = null)
        composeRule.awaitText("Unable to load series")
        stub!!.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Harbor Lights")
    }
}
