/*
 * Renders one episode card in a lazy grid cell, looking up the episode by index and routing its
 * focus and click callbacks to the injected handlers. A preview key handler sees horizontal D-pad
 * presses before the card does and moves focus through the shared FocusManager instead. Content is
 * an extension on LazyGridItemScope, so it can only be called from inside a lazy grid item.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

import com.quarirel.tv.feature.series.component.SeriesEpisodeCard

class EpisodeGridItemContent(
    private val items: List<SeriesEpisodeUiModel>,
    private val onEpisodeFocused: (SeriesEpisodeUiModel) -> Unit,
    private val onEpisodeSelected: (SeriesEpisodeUiModel) -> Unit,
    private val focusManager: FocusManager,
) {

    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val episode = items[index]
        SeriesEpisodeCard(
            episode = episode,
            onFocused = { onEpisodeFocused(episode) },
            onClick = { onEpisodeSelected(episode) },
            modifier = Modifier.onPreviewKeyEvent { event ->
                // Left presses in the first column (index % 7 == 0) are not consumed,
                // so focus can leave the episode grid from there.
                when {
                    // Index 0 always gives a remainder of zero, so Left there falls through to
                    // false; key-up events also fall through and are never consumed.
                    event.type == KeyEventType.KeyDown &&
                        event.key == Key.DirectionLeft &&
                        index % SeriesEpisodeGridColumns != 0 -> {
                        // Not at left edge — move left within episode grid normally
                        focusManager.moveFocus(FocusDirection.Left)
                        true
                    }

                    // Every Right key-down is consumed and passed to the focus manager, whatever
                    // the column, so the card's own handling never receives it.
                    event.type == KeyEventType.KeyDown &&
                        event.key == Key.DirectionRight -> {
                        focusManager.moveFocus(FocusDirection.Right)
                        true
                    }

                    else -> false
                }
            },
        )
    }
}
