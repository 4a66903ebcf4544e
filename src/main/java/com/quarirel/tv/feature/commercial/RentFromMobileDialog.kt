package com.quarirel.tv.feature.commercial

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Only tells the viewer to rent on the phone; there is no rent action here. The caller controls
 * visibility and must hide the dialog in onDismiss.
 */
@Composable
internal fun RentFromMobileDialog(onDismiss: () -> Unit) {
    // Back, outside taps and Close all call onDismiss; the empty dismissButton leaves Close as the
    // only button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TvPrimaryButton(
                text = "Close",
                onClick = onDismiss,
                modifier =
                    Modifier
                        .width(TvDimensions.dialogActionsWidth)
                        .padding(bottom = TvSpacing.dialogBottomPadding),
                contentPadding =
                    PaddingValues(
                        horizontal = TvSpacing.buttonHorizontal,
                        vertical = TvSpacing.buttonVertical,
                    ),
            )
        },
        dismissButton = {},
        title = { Text(text = "Rent from your phone") },
        text = { Text(text = "Renting is only available in the mobile app.") },
        shape = TvShapes.dialog,
        containerColor = TvColors.surfaceBlack,
    )
}
