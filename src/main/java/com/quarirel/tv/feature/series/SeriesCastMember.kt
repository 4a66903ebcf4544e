/*
 * Draws one cast entry for a series screen: a focusable circular badge showing initials made from
 * the name, with the full name and a fixed "Cast" label underneath. A remembered interaction
 * source feeds rememberTvFocusState, and that state is passed to tvFocusable on the badge alone,
 * so the two labels below take no focus. Sizes and focus effects come from shared series constants
 * and design-system tokens.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
internal fun SeriesCastMember(name: String) {
    // Remembered so recomposition keeps one instance, and the same source reaches the focus state
    // built from it.
    val castFocusSource = remember { MutableInteractionSource() }
    // Focus visuals use the series-specific scale and elevation constants, with the extra-small
    // spacing token as glow padding.
    val castFocusState = rememberTvFocusState(
        castFocusSource,
        focusedScale = SeriesCastFocusedScale,
        focusedElevation = SeriesCastFocusedElevation,
        glowPadding = TvSpacing.xSmall
    )

    Column(
        modifier = Modifier.width(SeriesCastItemWidth),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // tvFocusable comes first in the chain, ahead of the gradient background and the border,
        // so reordering changes what the focus modifier wraps.
        Box(
            modifier = Modifier
                .size(SeriesCastPhotoSize)
                .tvFocusable(
                    focusState = castFocusState,
                    shape = CircleShape,
                    Color.Transparent,
                    Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
                    TvColors.textPrimary.copy(alpha = 0.16f)
                )
                .background(
                    Brush.linearGradient(
                        listOf(TvColors.elevatedSurface, TvColors.deepRed.copy(alpha = 0.56f))
                    )
                )
                .border(
                    TvFocus.buttonBorderWidth,
                    TvColors.textPrimary.copy(alpha = 0.12f),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // One line with the default overflow, so an overlong result is clipped at the edge
            // rather than ending in an ellipsis.
            Text(
                text = name.initials(),
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
        // Capped at one line with an ellipsis so long names stay within the width set by
        // SeriesCastItemWidth.
        Text(
            text = name,
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp
            ),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Same text for every entry, dimmed to 58% alpha so it reads as secondary to the name.
        Text(
            text = "Cast",
            color = TvColors.textPrimary.copy(alpha = 0.58f),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 10.sp,
                lineHeight = 13.sp
            ),
            maxLines = 1
        )
    }
}
