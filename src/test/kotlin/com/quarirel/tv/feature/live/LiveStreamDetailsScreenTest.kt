package com.quarirel.tv.feature.live

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.google.gson.Gson
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.data.dto.LiveEventDetailsDto
import com.quarirel.tv.data.mapper.LiveStreamMapper
import com.quarirel.tv.feature.series.StubServer
import com.quarirel.tv.feature.series.awaitText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LiveStreamDetailsScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var stub: StubServer? = null
    private var eventId by mutableStateOf("")
    private var watched: LiveStreamEventUiModel? = null
    private var related: String? = null

    @After
    fun tearDown() {
        stub?.close()
    }

    private fun showEvent(id: String) {
        eventId = id
        composeRule.setContent {
            QuarirelTvTheme {
                LiveStreamDetailsScreen(eventId, {}, { watched = it }, { related = it })
            }
        }
    }

    @Test
    fun liveEventWithAccessPlaysAndOpensRelatedEvents() {
        stub = StubServer()
        showEvent("live-city-marathon")
        composeRule.awaitText("Watch Live")
        composeRule.onNodeWithText("Live Stream Information").assertExists()
        composeRule.awaitText("LIVE")
        composeRule.onNodeWithText("Watch Live").performClick()
        assertEquals("live-city-marathon", watched!!.id)

        composeRule.onNode(hasScrollToNodeAction() and !hasAnyAncestor(hasScrollToNodeAction()))
            .performScrollToNode(hasText("Related Live Streams"))
        composeRule.onNodeWithText("Tech Summit Keynote").performClick()
        assertEquals("live-tech-summit", related)
    }

    @Test
    fun withoutAccessTheButtonRentsOnTheMobileAppOrIsDisabled() {
        stub = StubServer()
        showEvent("live-midnight-jazz")
        composeRule.awaitText("Rent from Mobile App")
        composeRule.onNodeWithText("Rent from Mobile App").performClick()
        composeRule.awaitText("Renting is only available in the mobile app.")
        composeRule.onNodeWithText("Close").performClick()

        eventId = "live-tech-summit"
        composeRule.awaitText("Not Available")
        composeRule.onNodeWithText("Not Available").assertIsNotEnabled()
        assertNull(watched)
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        stub = StubServer(signedIn = false)
        showEvent("live-city-marathon")
        composeRule.awaitText("Unable to load Live Stream")
        stub!!.signIn()
        composeRule.onNodeWithText("Retry").performClick()
        composeRule.awaitText("Watch Live")
    }

    private fun details(json: String) =
        LiveStreamMapper.mapDetails(Gson().fromJson(json, LiveEventDetailsDto::class.java)).toUiState().event

    @Test
    fun watchAndPurchaseFlagsFollowTheServer() {
        // A playback flag under another of its names lets the viewer watch; no price, no PREMIUM.
        val allowed = details("""{"id":"e1","title":"A","status":"live","playback":{"playback_allowed":true}}""")
        assertTrue(allowed.canWatch)
        assertFalse(allowed.purchaseOptionsAvailable)
        assertEquals(listOf("LIVE"), allowed.badges)

        // Without a playback flag nothing may be watched; a pay-per-view price offers the rental.
        val ppv = details(
            """{"id":"e2","title":"B","status":"scheduled",
               "monetization":{"access_model":"ppv","purchase_options":[{"quality":"1080p","price_amount_minor":29900}]}}""",
        )
        assertFalse(ppv.canWatch)
        assertTrue(ppv.purchaseOptionsAvailable)
        assertEquals(listOf("UPCOMING", "PREMIUM"), ppv.badges)

        // A purchase the server requires but offers no option for: premium, yet neither watch nor rent.
        val locked = details("""{"id":"e3","title":"C","status":"ended","playback":{"can_watch":false,"requires_purchase":true}}""")
        assertFalse(locked.canWatch)
        assertFalse(locked.purchaseOptionsAvailable)
        assertEquals(listOf("PREMIUM"), locked.badges)
    }
}
