/*
 * Renders the season chip at a given index inside a lazy list item, marking it selected when its
 * id equals selectedSeasonId and passing that same season to onSeasonSelected on click. The
 * selection is fixed when the instance is built, so a change of selection needs a new instance.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quarirel.tv.feature.series.component.SeriesSeasonChip

class SeasonChipContent(
    private val items: List<SeriesSeasonUiModel>,
    private val selectedSeasonId: String?,
    private val onSeasonSelected: (SeriesSeasonUiModel) -> Unit,
) {

    @Composable
    fun LazyItemScope.Content(index: Int) {
        val season = items[index]
        SeriesSeasonChip(
            season = season,
            selected = season.id == selectedSeasonId,
            onClick = { onSeasonSelected(season) },
        )
    }
}
