package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class SeriesSeasonSelectorItem(
    private val series: SeriesDetailsUiModel,
    private val selectedSeason: SeriesSeasonUiModel?,
    private val selectedSeasonIdState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        val seasons = series.seasons
        // A null selectedSeason becomes an empty id, so SeasonSelector always receives a non-null
        // String.
        val id = selectedSeason?.id ?: ""
        // Keyed only on the state holder, because the season arrives as the lambda argument and
        // only the holder is captured.
        val onSeasonSelected = remember(selectedSeasonIdState) {
            { season: SeriesSeasonUiModel ->
                selectedSeasonIdState.value = season.id
            }
        }
        SeasonSelector(
            seasons = seasons,
            selectedSeasonId = id,
            onSeasonSelected = onSeasonSelected,
            modifier = Modifier.tvHomeEnterMotion(7),
        )
    }
}
