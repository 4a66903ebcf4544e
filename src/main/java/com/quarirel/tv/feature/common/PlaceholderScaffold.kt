/*
 * Draws a full-screen placeholder page: a bold title over a subtitle, stacked in a column centered
 * vertically on a matte black background, followed by a row of up to two action buttons. Each
 * button appears only when its label is given, so callers that pass no labels, such as
 * ComingSoonScreen, get text alone.
 */
package com.quarirel.tv.feature.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Shared full-screen layout for section placeholders: a title, a subtitle and
 * optional primary and secondary action buttons.
 */
@Composable
fun PlaceholderScaffold(
    title: String,
    subtitle: String,
    primaryLabel: String? = null,
    secondaryLabel: String? = null,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
) {
    // Arrangement.Center centers the whole block vertically, while Alignment.Start keeps the text
    // flush left inside the panel padding.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack)
            .padding(horizontal = TvSpacing.panelHorizontal, vertical = TvSpacing.panelVertical),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = TvColors.textPrimary,
            fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.displayLarge
        )
        Spacer(modifier = Modifier.height(TvSpacing.medium))
        Text(text = subtitle, color = TvColors.textSecondary, style = MaterialTheme.typography.bodyLarge)

        // The row is composed even when both labels are null, so its top padding still adds empty
        // space below the subtitle.
        Row(
            modifier = Modifier.padding(top = TvSpacing.placeholderActionTop),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xLarge),
            verticalAlignment = Alignment.Top
        ) {
            // A null label hides its button and its click handler is never used; the default
            // handlers do nothing, so a label passed without a handler gives a button with no
            // action.
            if (primaryLabel != null) {
                TvPrimaryButton(text = primaryLabel, onClick = onPrimaryClick)
            }
            if (secondaryLabel != null) {
                TvSecondaryButton(text = secondaryLabel, onClick = onSecondaryClick)
            }
        }
    }
}
