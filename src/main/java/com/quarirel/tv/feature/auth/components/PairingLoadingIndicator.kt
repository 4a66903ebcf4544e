/*
 * Shows a small pulsing ring beside a caption as a pairing progress row. The public composable
 * lays out the ring and text side by side, vertically centred. The private ring drives scale and
 * opacity from one shared infinite transition, so both pulse in step.
 */
package com.quarirel.tv.feature.auth.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Length of one half-cycle. With reverse repeat, a full grow-and-shrink takes 1520 ms, and both
 * animations share it to stay in phase.
 */
private const val LoadingRingDurationMillis = 760

@Composable
fun PairingLoadingIndicator(
    text: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PairingLoadingRing()
        // The caption is drawn at 90% opacity in a fixed 12 sp size, overriding the theme's body
        // size.
        Text(
            text = text,
            color = TvColors.textPrimary.copy(alpha = 0.9f),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 15.sp
            )
        )
    }
}

@Composable
private fun PairingLoadingRing() {
    val infiniteTransition = rememberInfiniteTransition(label = "pairingLoading")
    // The scale swings from 0.72 to 1.16, so the 14 dp ring appears about 10 to 16 dp wide.
    // Scaling leaves the layout size unchanged, so the text beside it does not shift.
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.72f,
        targetValue = 1.16f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = LoadingRingDurationMillis),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pairingLoadingRingScale"
    )
    // This starts and reverses together with the scale, so the ring is faintest when smallest and
    // fully opaque when largest.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.38f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = LoadingRingDurationMillis),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pairingLoadingRingAlpha"
    )

    // Scale and alpha come before both borders, so the thick red stroke and the faint white 1 dp
    // edge drawn over it pulse together.
    Box(
        modifier = Modifier
            .size(14.dp)
            .scale(scale = scale)
            .alpha(alpha = alpha)
            .border(
                width = 2.dp,
                color = TvColors.deepRedFocused.copy(alpha = 0.9f),
                shape = CircleShape
            )
            .border(
                width = 1.dp,
                color = Color.White.copy(alpha = 0.08f),
                shape = CircleShape
            )
    )
}
