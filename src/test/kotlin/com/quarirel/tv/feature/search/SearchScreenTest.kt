package com.quarirel.tv.feature.search

import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.feature.home.*
import androidx.compose.ui.text.TextLayoutResult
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowInputEvent

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchScreenTest {
    @get:Rule
    val composeRule = createComposeRule()
    private var server: StubApiServer? = null
    private val opened = mutableListOf<String>()

    @After
    fun tearDown() = StandInServer.stop(server)

    /**
     * Captured inside setContent, so remoteKeys can only be used after setSearch.
     */
    private lateinit var view: View
    /**
     * A fake input device with id 1 and the D-pad source, attached to each event so the event
     * carries a remote as its device.
     */
    private val remote = InputDeviceBuilder.newBuilder().setId(1).setSources(InputDevice.SOURCE_DPAD).build()

    private fun setSearch() = composeRule.setContent {
        view = LocalView.current
        QuarirelTvTheme { SearchScreen(onTopLevelNavigate = {}, onOpenContent = { type, id -> opened += "$type $id" }) }
    }

    /** Keys from a TV remote (a D-pad input device) through the window's input stages. */
    private fun remoteKeys(vararg codes: Int) = codes.forEach { code ->
        composeRule.runOnUiThread {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                // This constructor sets the device id and source on the event itself.
                val event = KeyEvent(0, 0, action, code, 0, 0, remote.id, 0, 0, InputDevice.SOURCE_DPAD)
                Shadow.extract<ShadowInputEvent>(event).setDevice(remote)
                view.rootView.viewRootImpl.dispatchInputEvent(event)
                // Idles the main looper after each action, so the down is handled before the up is
                // sent.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // After each code, Compose settles before the next key or assertion.
        composeRule.waitForIdle()
    }

    /**
     * The only node with a set-text action is the search field.
     */
    private fun type(text: String) = composeRule.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Card descriptions begin with the title followed by a comma, so matching "$title," keeps a
     * longer title that starts the same way from matching.
     */
    private fun waitForCard(title: String) = composeRule.waitFor(hasContentDescription("$title,", substring = true))

    @Test
    fun keyboardInputAndChipsSearchMoviesAndSeries() {
        server = StandInServer.start()
        setSearch()
        composeRule.waitFor(hasText("Search movies and series by title or keyword."))
        // Every letter and digit key shows its whole character.
        (('A'..'Z') + ('0'..'9')).forEach { key ->
            val layouts = mutableListOf<TextLayoutResult>()
            // Uses the unmerged tree to reach the key's own text node.
            composeRule.onNode(hasText("$key"), useUnmergedTree = true)
                .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
            val layout = layouts.single()
            // A key fits when its layout does not overflow in height and the text's intrinsic
            // width is no wider than the laid-out width.
            assertTrue("$key", !layout.didOverflowHeight && layout.multiParagraph.maxIntrinsicWidth <= layout.size.width)
        }
        // The on-screen keyboard types the query, by the remote's D-pad and select key too; a
        // result hands on its type and id.
        composeRule.onNodeWithContentDescription("N").requestFocus()
        // From N, Right moves focus to O and Center types it.
        remoteKeys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        composeRule.onNodeWithContentDescription("Search input").assert(hasText("O"))
        // Clicking R and then B completes the query "ORB".
        listOf("R", "B").forEach(composeRule::clickLabel)
        waitForCard("Silent Orbit")
        composeRule.clickCard("Silent Orbit")
        // The type is rendered through the string template, which gives "Movie" here.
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
        // The chip fills the query, and the search it runs adds a Recent section.
        composeRule.clickLabel("Drama")
        composeRule.waitFor(hasText("Recent"))
        composeRule.clickLabel("Clear")
        type("zzqx")
        // A query with no matches shows the empty-result text.
        composeRule.waitFor(hasText("No results found"))
    }

    @Test
    fun networkErrorShowsRetry() {
        val port = StandInServer.startRefusing()
        setSearch()
        type("Orbit")
        // The query is typed while the port refuses, so the error appears; the retry then finds
        // the card.
        server = composeRule.retryAfterStart("Network unavailable", port)
        waitForCard("Silent Orbit")
    }
}

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    /**
     * The server and the model are built for each test instance, with the server started first.
     */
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
        // Polls every 20 ms of looper time until the state leaves Loading or 15 s have passed; the
        // cast below fails if it is still Loading.
        while (model.uiState.value is SearchUiState.Loading && System.currentTimeMillis() < deadline) idleFor(20)
        val state = model.uiState.value as SearchUiState.Success
        assertEquals(listOf("The Northern Lights"), state.movies.map { it.title })
        assertEquals(listOf("Harbor Lights"), state.series.map { it.title })
    }

    @Test
    fun clearingTheQueryWhileASearchRunsKeepsTheEmptyQuery() {
        // Debounced: the request is under way when the query is cleared.
        model.onQueryChanged("Orbit")
        // 400 ms of looper time moves the search past its debounce.
        idleFor(400)
        model.onQueryChanged("")
        idleFor(1_000)
        // The real sleep lets the network reply arrive, and the next idle delivers it; the empty
        // query must still be the state.
        Thread.sleep(500)
        idleFor(1_000)
        assertEquals(SearchUiState.EmptyQuery(""), model.uiState.value)
        // Immediate: the same, for a search started with searchNow.
        model.onQueryChanged("Orbit")
        // searchNow starts the search without waiting for the debounce.
        model.searchNow()
        model.onQueryChanged("")
        Thread.sleep(500)
        idleFor(1_000)
        assertEquals(SearchUiState.EmptyQuery(""), model.uiState.value)
    }

    @Test
    fun blankQueryShowsEmptyQueryAndCancelsThePendingSearch() {
        model.onQueryChanged("Orbit")
        // A blank query is kept exactly as typed in EmptyQuery. searchNow with a blank query
        // starts nothing, and the pending "Orbit" search never reports.
        model.onQueryChanged("   ")
        model.searchNow()
        idleFor(1_000)
        assertEquals(SearchUiState.EmptyQuery("   "), model.uiState.value)
    }
}
