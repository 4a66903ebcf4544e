package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesMoreLikeThisItem(series: SeriesDetailsUiModel) {
    // The motion index is fixed at 12, not this item's position in the list.
    SeriesLandscapeRail(
        title = "More Like This",
        cards = series.relatedSeries,
        modifier = Modifier.tvHomeEnterMotion(index = SeriesMoreLikeThisMotionIndex),
    )
}
