/*
 * Compose tests of the series catalog screen under Robolectric at a 960x540 landscape TV size,
 * each against its own StubServer that tearDown closes. The first test reads the row order from
 * the cards' left edges. It checks that films from the same homepage stay out, that A-Z reorders
 * the row, that a filter with no match shows the empty message and that selecting a card hands on
 * its id. The second test starts signed out and recovers through Retry.
 */
package com.quarirel.tv.feature.series

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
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
class SeriesCatalogScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var stub: StubServer? = null
    private var selected: String? = null

    @After
    fun tearDown() {
        stub?.close()
    }

    private fun showCatalog() = composeRule.setContent {
        QuarirelTvTheme { SeriesCatalogScreen(onTopNavigationSelected = {}, onSeriesSelected = { selected = it }) }
    }

    /**
     * Left edge in root coordinates; a smaller value lies further left, which is how these tests
     * read the order of the row.
     */
    private fun left(title: String) = composeRule.onNodeWithText(title).getBoundsInRoot().left

    @Test
    fun homepageSeriesAreFilteredSortedAndSelectedById() {
        stub = StubServer()
        showCatalog()
        composeRule.awaitText("Harbor Lights")
        composeRule.onNodeWithText("Code of Kings").assertExists()
        // Only series: the films of the same homepage are left out.
        composeRule.onAllNodesWithText("The Northern Lights").assertCountEquals(0)
        assertTrue(left("Harbor Lights") < left("Code of Kings"))

        composeRule.onNodeWithText("A-Z").performClick()
        composeRule.waitForIdle()
        // A-Z puts C before H, so the order seen before the click flips.
        assertTrue(left("Code of Kings") < left("Harbor Lights"))

        composeRule.onNodeWithText("Kids").performClick()
        composeRule.awaitText("No series found")
        composeRule.onNodeWithText("All").performClick()
        composeRule.awaitText("Harbor Lights")
        composeRule.onNodeWithText("Harbor Lights").performClick()
        // The callback receives the series id, not its title.
        assertEquals("ser-harbor-lights", selected)
    }

    @Test
    fun retryLoadsTheCatalogAgain() {
        stub = StubServer(signedIn = false)
        showCatalog()
        composeRule.awaitText("Unable to load Series")
        // Retry has to load again instead of keeping the failed result, since the server now
        // accepts the viewer.
        stub!!.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Harbor Lights")
    }
}
