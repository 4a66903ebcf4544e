/*
 * Renders a titled, focusable, full-width row of movie info fields with screen-edge padding, or
 * nothing when there are no items.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Shows the movie information rail, which lays out up to six info fields in a focusable panel.
@Composable
internal fun MovieInfoRail(title: String, items: List<MovieInfoUiModel>, modifier: Modifier = Modifier) {
    // Returning early keeps an empty list from producing a focusable panel with only a title.
    if (items.isEmpty()) {
        return
    }

    FocusableInfoPanel(title, modifier = modifier.fillMaxWidth().padding(horizontal = TvSpacing.screenHorizontal)) {
        Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.xxLarge)) {
            // Extra items past MaxTechnicalInfoItems are dropped; shorter lists show in full.
            items.take(MaxTechnicalInfoItems).forEach { item ->
                InfoField(item)
            }
        }
    }
}
