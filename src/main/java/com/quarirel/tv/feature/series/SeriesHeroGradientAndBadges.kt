/*
 * Paints overlays for the series hero area: one composable stacks two full-size black gradients,
 * the other draws a row of pill-shaped text badges taken from the details model. The gradient
 * boxes have no container of their own, so they overlay each other only when the caller places
 * them in a parent that stacks its children, such as a Box.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Darkens the hero artwork from the left edge and towards the bottom so overlaid text stays readable.
@Composable
internal fun SeriesHeroGradient() {
    // The horizontal brush spaces its four stops evenly, so alpha falls from 0.98 at the left edge
    // through 0.82 and 0.38 to 0.02 at the right, leaving the right side of the artwork almost
    // untinted.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                TvColors.matteBlack.copy(alpha = 0.98f),
                TvColors.matteBlack.copy(alpha = 0.82f),
                TvColors.matteBlack.copy(alpha = 0.38f),
                        TvColors.matteBlack.copy(alpha = 0.02f),
                    ),
                ),
            ),
    )
    // This layer is emitted second, so it draws over the horizontal one. Its stops sit at 0, 1/3,
    // 2/3 and the bottom, so alpha dips from 0.18 to 0.04 and then rises to 0.60 and full black,
    // leaving the upper middle of the artwork clearest.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.18f),
                        TvColors.matteBlack.copy(alpha = 0.04f),
                        TvColors.matteBlack.copy(alpha = 0.60f),
                        TvColors.matteBlack.copy(alpha = 1.0f),
                    ),
                ),
            ),
    )
}

/**
 * Lays out the model's badge strings left to right with small gaps between them, aligning them to
 * the top edge.
 */
@Composable
internal fun SeriesPremiumBadges(model: SeriesDetailsUiModel, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Each string from premiumBadges() becomes one translucent bordered pill, and an empty
        // list leaves the Row empty. With maxLines = 1, the same padding and a fixed 14sp line
        // height, all pills share one height.
        model.premiumBadges().forEach { badge ->
            Text(
                text = badge,
                modifier = Modifier
                    .background(TvColors.matteBlack.copy(alpha = 0.52f), TvShapes.button)
                    .border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = 0.14f), TvShapes.button)
                    .padding(horizontal = TvSpacing.medium, vertical = TvSpacing.xSmall),
                color = TvColors.textPrimary.copy(alpha = 0.86f),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 11.sp, lineHeight = 14.sp),
            )
        }
    }
}
