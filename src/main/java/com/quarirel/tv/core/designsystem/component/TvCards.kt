/*
 * Builds two fixed-size clickable TV cards, a portrait poster and a landscape tile, that share one
 * private body. Each public card sizes a FocusableSurface from TvDimensions, attaches the click
 * handler, and fills it with CardGradient. CardGradient paints a diagonal gradient and overlays a
 * translucent label band at the bottom.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
fun PosterCard(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Only the width is fixed here, and aspectRatio derives the height from it as width divided by
    // ratio, so a ratio of 0.5 on a width of 100 gives a height of 200.
    FocusableSurface(
        modifier = modifier
            .width(TvDimensions.posterWidth)
            .aspectRatio(TvDimensions.posterAspectRatio)
            .clickable(onClick = onClick),
    ) {
        CardGradient(title = title)
    }
}

@Composable
fun LandscapeCard(
    title: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // Unlike PosterCard, both dimensions are set directly, so the card's shape follows the two
    // TvDimensions values independently.
    FocusableSurface(
        modifier = modifier
            .width(TvDimensions.landscapeWidth)
            .height(TvDimensions.landscapeHeight)
            .clickable(onClick = onClick),
    ) {
        CardGradient(title = title)
    }
}

@Composable
private fun CardGradient(title: String) {
    // With no start or end offsets given, the gradient runs from the top-left to the bottom-right
    // corner, fading from the elevated surface into deep red at 42% alpha.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        TvColors.elevatedSurface,
                        TvColors.deepRed.copy(alpha = 0.42f),
                    ),
                ),
            ),
    ) {
        // Pinned to the bottom edge at full width and darkened to 62% alpha so the text stays
        // readable over the gradient.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(TvColors.matteBlack.copy(alpha = 0.62f))
                .padding(TvSpacing.cardLabel),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            horizontalAlignment = Alignment.Start,
        ) {
            // Capped at two lines with an ellipsis so that long titles cannot grow the band
            // indefinitely.
            Text(
                text = title,
                color = TvColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = "Placeholder",
                color = TvColors.textSecondary,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
