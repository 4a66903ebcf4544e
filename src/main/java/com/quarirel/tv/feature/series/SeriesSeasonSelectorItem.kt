package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesSeasonSelectorItem(
    model: SeriesDetailsUiModel,
    selectedSeason: SeriesSeasonUiModel?,
    selectedSeasonId: String,
    onSeasonSelected: (String) -> Unit,
) {
    val seasons = model.seasons
    // A null selectedSeason becomes an empty id, so SeasonSelector always receives a non-null
    // String.
    val id = selectedSeason?.id ?: ""
    // Keyed only on the callback, because the season arrives as the lambda argument and only
    // the callback is captured.
    val onSelected = remember(onSeasonSelected) {
        { season: SeriesSeasonUiModel ->
            onSeasonSelected(season.id)
        }
    }
    SeasonSelector(
        seasons = seasons,
        selectedSeasonId = id,
        onSeasonSelected = onSelected,
        modifier = Modifier.tvHomeEnterMotion(SeasonSelectorMotionIndex),
    )
}
