/*
 * Adds a vertical gap of the theme's screenVertical height as an item in a lazy list.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.SeriesDetailsSpacerItem() {
    Spacer(Modifier.height(TvSpacing.screenVertical))
}
