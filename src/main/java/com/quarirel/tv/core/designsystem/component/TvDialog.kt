/*
 * Shows a themed two-button confirm/cancel dialog built on Material3 AlertDialog. Both buttons sit
 * in one Row in the confirm slot, and the dismiss slot stays empty, so their order, width and
 * spacing are set here rather than by AlertDialog. The dismiss path is shared: the cancel button
 * and a dismiss request both call onDismiss.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Holds no state. The dialog stays on screen until the caller stops composing it, because neither
 * callback hides it here.
 */
@Composable
fun TvDialog(
    title: String,
    message: String,
    confirmText: String,
    dismissText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Back-key or outside-tap dismiss requests go to the same onDismiss as the cancel button, so
    // callers handle one cancel path.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row(
                modifier = Modifier
                    .width(TvDimensions.dialogActionsWidth)
                    .background(Color.Transparent)
                    .padding(bottom = TvSpacing.dialogBottomPadding),
                horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
                verticalAlignment = Alignment.Top,
            ) {
                // Equal weights split the Row so each button gets half of dialogActionsWidth left
                // after the large spacing. Cancel comes first, on the left in left-to-right
                // layouts.
                TvSecondaryButton(
                    text = dismissText,
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                )
                // Confirm comes last, so it sits on the trailing side.
                TvPrimaryButton(
                    text = confirmText,
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                )
            }
        },
        dismissButton = {},
        title = {
            Text(
                text = title,
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium
            )
        },
        text = {
            Text(
                text = message,
                color = TvColors.textSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
        },
        shape = TvShapes.dialog,
        containerColor = TvColors.surfaceBlack,
    )
}
