package com.quarirel.tv.feature.mylist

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
class MyListScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /** Titles of the grid cards (their descriptions read "title, type, ..."). */
    private fun cardTitles(): List<String> =
        composeRule.onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction())
            .fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.ContentDescription].first().substringBefore(",") }

    @Test
    fun retryReloadsThenCategoriesFilterAndSelectionOpensDetails() {
        val port = StandInServer.startRefusing()
        val opened = mutableListOf<String>()
        composeRule.setContent {
            QuarirelTvTheme {
                MyListScreen(onTopNavigationSelected = {}, onContentSelected = { type, id -> opened += "$type $id" })
            }
        }
        composeRule.waitUntil(15_000) {
            composeRule.onAllNodes(hasText("Unable to load My List")).fetchSemanticsNodes().isNotEmpty()
        }
        server = StandInServer.start(port).also { StandInServer.saveMovieProgress(it, "mov-paper-harbor", 300, 5400) }
        composeRule.onNode(hasText("Retry") and hasClickAction()).performClick()
        composeRule.waitUntil(15_000) { cardTitles().isNotEmpty() }
        assertEquals(listOf("Code of Kings", "Paper Harbor", "The Last Ferry"), cardTitles().sorted())

        composeRule.onNode(hasContentDescription("Continue Watching") and hasClickAction()).performClick()
        composeRule.waitForIdle()
        assertEquals(listOf("Paper Harbor"), cardTitles())

        composeRule.onNode(hasContentDescription("Saved Series") and hasClickAction()).performClick()
        composeRule.waitForIdle()
        assertEquals(listOf("Code of Kings"), cardTitles())
        composeRule.onNode(hasContentDescription("Code of Kings", substring = true) and hasClickAction()).performClick()
        assertEquals(listOf("Series ser-code-of-kings"), opened)
    }
}
