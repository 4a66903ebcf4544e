package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class SeriesCastSectionItem(
    private val series: SeriesDetailsUiModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
    ) {
        // castNames() runs again on every recomposition of this item because its result is not
        // remembered.
        SeriesCastSection(
            castNames = series.castNames(),
            modifier = Modifier.tvHomeEnterMotion(10),
        )
    }
}
