package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesInformationItem(
    series: SeriesDetailsUiModel,
) {
    // featuredInformation() runs on each recomposition; 11 is the highest
    // tvHomeEnterMotion argument below More Like This (12).
    SeriesInformation(
        info = series.featuredInformation(),
        modifier = Modifier.tvHomeEnterMotion(SeriesInfoMotionIndex),
    )
}
