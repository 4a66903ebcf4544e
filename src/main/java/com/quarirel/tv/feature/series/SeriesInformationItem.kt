package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesInformationItem(
    series: SeriesDetailsUiModel,
) {
    // featuredInformation() runs on each recomposition, and 11 is the highest
    // tvHomeEnterMotion argument among these items.
    SeriesInformation(
        info = series.featuredInformation(),
        modifier = Modifier.tvHomeEnterMotion(SeriesInfoMotionIndex),
    )
}
