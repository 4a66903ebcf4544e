/*
 * Renders the series synopsis as a lazy list item. It reads only the synopsis field and applies
 * the synopsis motion index to its modifier.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesSynopsisItem(
    series: SeriesDetailsUiModel,
) {
    SeriesSynopsis(
        synopsis = series.synopsis,
        modifier = Modifier.tvHomeEnterMotion(SeriesSynopsisMotionIndex),
    )
}
