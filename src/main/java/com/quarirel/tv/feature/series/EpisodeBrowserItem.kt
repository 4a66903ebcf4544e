package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

/**
 * focusedEpisode may be null and is passed to EpisodeBrowser unchanged.
 */
@Composable
internal fun LazyItemScope.EpisodeBrowserItem(
    model: SeriesDetailsUiModel,
    season: SeriesSeasonUiModel,
    focusedEpisode: SeriesEpisodeUiModel?,
    selectedEpisodeId: String,
    onEpisodeFocused: (String) -> Unit,
    onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {
    // Focus changes only record the episode id, so the callback is the sole captured value
    // and so the sole key.
    val onFocus = remember(onEpisodeFocused) {
        { episode: SeriesEpisodeUiModel ->
            onEpisodeFocused(episode.id)
        }
    }
    // Rebuilt when onPlaySelected or model changes, so playback always pairs the episode with
    // the current series.
    val onPlay = remember(onPlaySelected, model) {
        { episode: SeriesEpisodeUiModel ->
            onPlaySelected(model, episode)
        }
    }
    EpisodeBrowser(
        season = season,
        selectedEpisode = focusedEpisode,
        onEpisodeClick = onPlay,
        onEpisodeFocus = onFocus,
        modifier = Modifier.tvHomeEnterMotion(EpisodeRailMotionIndex),
    )
}
