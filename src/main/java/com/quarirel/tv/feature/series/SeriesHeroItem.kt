package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

/**
 * resumeEpisode may be null and is handed to SeriesHero unchanged, as are both callbacks.
 */
private class SeriesHeroItem(
    private val series: SeriesDetailsUiModel,
    private val resumeEpisode: SeriesEpisodeUiModel?,
    private val onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    private val onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // Passes 0 to tvHomeEnterMotion, while the other series items here pass 6 through 11.
        SeriesHero(
            series = series,
            resumeEpisode = resumeEpisode,
            onTopNavigationSelected = onTopNavigationSelected,
            onPlaySelected = onPlaySelected,
            modifier = Modifier.tvHomeEnterMotion(0),
        )
    }
}
