/*
 * Draws full-width placeholder states and design-system text. TvEmptyState and TvErrorState both
 * hand off to the private TvStateMessage, which stacks a headline title, a centred secondary
 * message and an optional action in a column centred both ways. The error state fills that action
 * slot with a Retry button. TvText is Text with the primary colour and ellipsis as defaults.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Centered title and message for a screen or row that has nothing to show.
 */
@Composable
fun TvEmptyState(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
) {
    TvStateMessage(title = title, message = message, modifier = modifier)
}

/**
 * Centered title and message for a failed load, with a Retry button.
 */
@Composable
fun TvErrorState(
    title: String,
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TvStateMessage(title = title, message = message, modifier = modifier) {
        // The label is fixed text, and onRetry goes to the button unchanged.
        TvPrimaryButton(text = "Retry", onClick = onRetry)
    }
}

@Composable
private fun TvStateMessage(
    title: String,
    message: String,
    modifier: Modifier,
    action: (@Composable () -> Unit)? = null,
) {
    // The caller's modifier comes first, so full width and screen padding are added after it;
    // spacedBy with CenterVertically puts TvSpacing.medium between children and centres the group
    // vertically.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.screenVertical),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium, Alignment.CenterVertically),
    ) {
        Text(text = title, style = MaterialTheme.typography.headlineMedium, color = TvColors.textPrimary)
        // Capped at 640 dp and centred, so a long message wraps into a narrow block; the title has
        // no such cap.
        Text(
            text = message,
            style = MaterialTheme.typography.bodyLarge,
            color = TvColors.textSecondary,
            textAlign = TextAlign.Center,
            modifier = Modifier.widthIn(max = 640.dp),
        )
        action?.invoke()
    }
}

/**
 * Text with the design system's defaults: primary text colour, ellipsis on overflow.
 */
@Composable
fun TvText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color = TvColors.textPrimary,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    // With the default unlimited lines the text just wraps; for example, maxLines = 1 cuts a long
    // title to one line ending in an ellipsis.
    Text(text = text, style = style, color = color, maxLines = maxLines, overflow = overflow, modifier = modifier)
}
