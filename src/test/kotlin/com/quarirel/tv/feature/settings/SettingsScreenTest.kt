/*
 * Compose tests of the settings screen under Robolectric at TV size, backed by a StubBackend that
 * tearDown closes. One test signs in first, waits for the information pages and drives them with
 * D-pad keys; the other shows the screen signed out, sees the load fail, signs in and uses Retry.
 * Both check the slug handed to onInformationSelected.
 */
package com.quarirel.tv.feature.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.auth.StubBackend
import com.quarirel.tv.feature.auth.awaitText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SettingsScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    /**
     * A new backend per test, since JUnit builds a new instance of the class for each test method.
     */
    private val backend = StubBackend()
    private var selected: String? = null

    @After
    fun tearDown() = backend.close()

    private fun showScreen() = composeRule.setContent {
        QuarirelTvTheme { SettingsScreen(onTopNavigationSelected = {}, onInformationSelected = { selected = it }) }
    }

    @Test
    fun pagesListIsReachedWithDpadAndSelectingARowHandsItsSlugOn() {
        backend.signIn()
        showScreen()
        composeRule.awaitText("Privacy Policy")
        composeRule.onNodeWithText("About Quarirel").assertExists()

        // Focus starts on the Settings tab; Down lands on the first row, Select opens it.
        composeRule.onNode(isFocused()).performKeyInput { pressKey(Key.DirectionDown) }
        composeRule.onNode(isFocused()).performKeyInput { pressKey(Key.DirectionCenter) }
        // Lets the key's click run before selected is read.
        composeRule.waitForIdle()
        // The first row, About Quarirel, hands on the slug about.
        assertEquals("about", selected)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsTheList() {
        // No signIn first, so this load fails and shows the error.
        showScreen()
        composeRule.awaitText("Unable to load information")

        backend.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Privacy Policy")
        composeRule.onNodeWithText("Privacy Policy").performClick()
        // Clicking a row by touch hands on its slug as the D-pad does, privacy for Privacy Policy.
        assertEquals("privacy", selected)
    }
}
