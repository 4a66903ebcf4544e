/*
 * Shows a continue-watching card for one episode. Clicking it plays that episode within the given
 * series.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesContinueWatchingItem(
    episode: SeriesEpisodeUiModel,
    model: SeriesDetailsUiModel,
    onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {
    // Keyed on all three captured values, so a new series or episode gives a fresh click lambda
    // instead of one that plays stale arguments.
    val onClick = remember(onPlaySelected, model, episode) {
        { onPlaySelected(model, episode) }
    }
    SeriesContinueWatching(
        model = episode,
        onClick = onClick,
        modifier = Modifier.tvHomeEnterMotion(ContinueWatchingMotionIndex),
    )
}
