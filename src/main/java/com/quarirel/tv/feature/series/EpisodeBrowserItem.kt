package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

/**
 * focusedEpisode may be null and is passed to EpisodeBrowser unchanged.
 */
private class EpisodeBrowserItem(
    private val season: SeriesSeasonUiModel,
    private val focusedEpisode: SeriesEpisodeUiModel?,
    private val focusedEpisodeIdState: MutableState<String>,
    private val onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
    private val series: SeriesDetailsUiModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Focus changes only record the episode id in the holder, which is the sole captured value
        // and so the sole key.
        val onFocus = remember(focusedEpisodeIdState) {
            { episode: SeriesEpisodeUiModel ->
                focusedEpisodeIdState.value = episode.id
            }
        }
        // Rebuilt when onPlaySelected or series changes, so playback always pairs the episode with
        // the current series.
        val onPlay = remember(onPlaySelected, series) {
            { episode: SeriesEpisodeUiModel ->
                onPlaySelected(series, episode)
            }
        }
        EpisodeBrowser(
            season = season,
            focusedEpisode = focusedEpisode,
            onFocusedEpisodeChange = onFocus,
            onPlaySelected = onPlay,
            modifier = Modifier.tvHomeEnterMotion(8),
        )
    }
}
