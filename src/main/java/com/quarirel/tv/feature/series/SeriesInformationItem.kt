package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class SeriesInformationItem(
    private val series: SeriesDetailsUiModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // featuredInformation() runs on each recomposition, and 11 is the highest
        // tvHomeEnterMotion argument among these items.
        SeriesInformation(
            information = series.featuredInformation(),
            modifier = Modifier.tvHomeEnterMotion(11),
        )
    }
}
