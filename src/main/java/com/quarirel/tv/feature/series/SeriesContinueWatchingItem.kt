package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class SeriesContinueWatchingItem(
    private val episode: SeriesEpisodeUiModel,
    private val onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
    private val series: SeriesDetailsUiModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Keyed on all three captured values, so the click lambda is rebuilt whenever one changes
        // and never plays a stale series or episode.
        val onClick = remember(onPlaySelected, series, episode) {
            { onPlaySelected(series, episode) }
        }
        SeriesContinueWatching(
            episode = episode,
            onClick = onClick,
            modifier = Modifier.tvHomeEnterMotion(6),
        )
    }
}
