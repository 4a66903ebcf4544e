/*
 * Shows a muted "Expires in" caption followed by the caller's countdownLabel in a pill-shaped
 * chip, all in one vertically centred row. The label is shown exactly as given, and nothing here
 * formats or times it. The remaining time changes on screen only when a new countdownLabel is
 * passed in.
 */
package com.quarirel.tv.feature.auth.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
fun PairingCountdown(
    countdownLabel: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Expires in",
            color = TvColors.textPrimary.copy(alpha = 0.58f),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 8.sp,
                lineHeight = 10.sp
            )
        )
        // The fill and the border use the same 10% alpha tint and CountdownShape. Padding comes
        // after both in the chain, so the chip's fill and edge surround the padded text, not just
        // the glyphs.
        Text(
            text = countdownLabel,
            modifier = Modifier
                .background(TvColors.textPrimary.copy(alpha = 0.10f), CountdownShape)
                .border(1.dp, TvColors.textPrimary.copy(alpha = 0.10f), CountdownShape)
                .padding(horizontal = TvSpacing.small, vertical = 2.dp),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 9.sp,
                lineHeight = 11.sp
            )
        )
    }
}

/**
 * RoundedCornerShape clamps each corner to half the chip's size, so this large radius always gives
 * fully rounded ends at any chip height.
 */
private val CountdownShape = RoundedCornerShape(100.dp)
