/*
 * Turns the labels that premiumBadges derives from the movie model into a horizontal row of small,
 * single-line, translucent chips, styled with the shared TV design-system colors, shapes, focus
 * border width and spacing tokens.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Draws the row of premium badges for a movie.
@Composable
internal fun MoviePremiumBadges(
    model: MovieDetailsUiModel,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied only to this outer Row, so any size or padding it carries
    // never reaches the individual chips. If premiumBadges yields no labels, the Row still
    // occupies its place but stays empty.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Background and border come before padding in the chain, so the dark fill and faint
        // outline cover the padded area and the text sits inset inside them. maxLines = 1 keeps a
        // long label from wrapping.
        premiumBadges(model).forEach { label ->
            Text(
                text = label,
                modifier = Modifier
                    .background(
                        color = TvColors.matteBlack.copy(alpha = 0.52f),
                        shape = TvShapes.button,
                    )
                    .border(
                        width = TvFocus.buttonBorderWidth,
                        color = TvColors.textPrimary.copy(alpha = 0.14f),
                        shape = TvShapes.button,
                    )
                    .padding(
                        horizontal = TvSpacing.medium,
                        vertical = TvSpacing.xSmall,
                    ),
                color = TvColors.textPrimary.copy(alpha = 0.86f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                ),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )
        }
    }
}
