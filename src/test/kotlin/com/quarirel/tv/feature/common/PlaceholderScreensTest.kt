/*
 * Renders ComingSoonScreen and PlaceholderDetailsScreen together in one themed content and checks
 * that each shows its text. The title passed to ComingSoonScreen is inserted into its sentence.
 */
package com.quarirel.tv.feature.common

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.details.PlaceholderDetailsScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class PlaceholderScreensTest {
    @get:Rule
    val composeRule = createComposeRule()

    @Test
    fun comingSoonAndPlaceholderDetailsRenderTheirText() {
        composeRule.setContent {
            QuarirelTvTheme {
                ComingSoonScreen(title = "Purchases")
                PlaceholderDetailsScreen()
            }
        }
        composeRule.onNodeWithText("Purchases is being prepared for a future TV sprint.").assertExists()
        // A substring match, so only this fragment of the placeholder's text has to be present.
        composeRule.onNodeWithText("Local placeholder details surface", substring = true).assertExists()
    }
}
