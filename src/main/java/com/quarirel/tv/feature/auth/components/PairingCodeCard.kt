/*
 * Shows a pairing code in a fixed-width, tinted card with a red outline. The raw code passes
 * through toDisplayPairingCode, which drops whitespace, uppercases it and inserts at most one
 * hyphen. The result is drawn as one centred monospaced line, sized by the two private text
 * constants at the end.
 */
package com.quarirel.tv.feature.auth.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
fun PairingCodeCard(
    code: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, then a fixed 142.dp width. The clip and the
    // border share TvShapes.card, so the tinted fill and the outline follow the same corners.
    Box(
        modifier = modifier
            .width(142.dp)
            .clip(TvShapes.card)
            .background(TvColors.textPrimary.copy(alpha = 0.10f))
            .border(
                width = 1.dp,
                color = TvColors.deepRedFocused.copy(alpha = 0.84f),
                shape = TvShapes.card
            )
            .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
        contentAlignment = Alignment.Center
    ) {
        // With maxLines = 1 and TextOverflow.Clip, a formatted code wider than the card is cut off
        // at the edge rather than wrapped or ellipsized.
        Text(
            text = code.toDisplayPairingCode(),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.Monospace,
            letterSpacing = 0.6.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Clip,
            maxLines = 1,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = PairingCodeFontSize,
                lineHeight = PairingCodeLineHeight
            )
        )
    }
}

// Six characters become XXXX-XX; other codes longer than four are split into two halves.
private fun String.toDisplayPairingCode(): String {
    // Normalising first means " ab c12 3" counts as six characters and becomes "ABC1-23".
    val normalized = filterNot(Char::isWhitespace)
        .uppercase()

    return when {
        // Without this case, six characters would reach the next branch and split 3-3, since (6 +
        // 1) / 2 = 3.
        normalized.length == 6 -> "${normalized.take(4)}-${normalized.takeLast(2)}"
        // The chunk size is the length divided by two, rounded up, so there are always exactly two
        // chunks with the longer one first. Seven characters give size 4, so "ABCDEFG" becomes
        // "ABCD-EFG". Strings of four or fewer characters, including an empty one, pass through
        // unchanged.
        normalized.length > 4 -> normalized.chunked((normalized.length + 1) / 2).joinToString("-")
        else -> normalized
    }
}

private val PairingCodeFontSize = 16.sp

private val PairingCodeLineHeight = 20.sp
