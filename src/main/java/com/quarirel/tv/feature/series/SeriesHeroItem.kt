/*
 * Places the series hero as a lazy list item. The resume episode becomes its selected episode, and
 * the navigation and play callbacks pass through unchanged.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

/**
 * No remember is needed here: resumeEpisode, which may be null, and both callbacks are handed to
 * SeriesHero as is, without building a new lambda.
 */
@Composable
internal fun LazyItemScope.SeriesHeroItem(
    model: SeriesDetailsUiModel,
    resumeEpisode: SeriesEpisodeUiModel?,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {
    // Passes 0 to tvHomeEnterMotion, while the other series items here pass 6 through 12.
    SeriesHero(
        model = model,
        selectedEpisode = resumeEpisode,
        onSelectDestination = onTopNavigationSelected,
        onEpisodeClick = onPlaySelected,
        modifier = Modifier.tvHomeEnterMotion(SeriesHeroMotionIndex),
    )
}
