/*
 * Draws one rail card as a landscape card whose click and focus handlers do nothing.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.component.LandscapeContentCard

@Composable
internal fun LazyItemScope.SeriesRailCard(
    items: List<ContentCardUiModel>,
    index: Int,
) {
    // index must lie within items, or the lookup throws.
    LandscapeContentCard(items[index], false, onClick = {}, onFocused = {})
}
