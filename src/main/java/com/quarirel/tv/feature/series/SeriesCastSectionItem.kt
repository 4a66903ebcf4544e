/*
 * Draws the series cast section as a lazy list item, taking the names from castNames() on each
 * recomposition and using the cast motion index.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

@Composable
internal fun LazyItemScope.SeriesCastSectionItem(
    series: SeriesDetailsUiModel,
) {
    SeriesCastSection(
        castNames = series.castNames(),
        modifier = Modifier.tvHomeEnterMotion(SeriesCastMotionIndex),
    )
}
