/*
 * Shows a full-screen playback startup error over a red-to-black radial gradient, with a poster, a
 * title, a short message and Retry and Back buttons. The caller supplies the texts and both
 * callbacks. The only state kept here is a focus requester, which a one-time effect uses so remote
 * input starts on Retry.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Full-screen error shown when playback fails to start; the Retry button takes focus
// once the first frame has been drawn.
@Composable
internal fun PlayerStartupError(
    title: String,
    message: String,
    onRetry: () -> Unit,
    onBack: () -> Unit
) {
    // Remembered so the same requester survives recomposition; a new instance on each pass would
    // no longer be the one attached to the Retry button.
    val retryFocus = remember { FocusRequester() }

    // Keyed on Unit, so it runs once when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        // Requesting focus before the requester is attached to a laid-out node throws, so the
        // effect waits one frame for composition and layout to finish.
        withFrameNanos { }
        retryFocus.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        TvColors.deepRed.copy(alpha = 0.22f),
                        TvColors.matteBlack
                    )
                )
            )
            .padding(PlayerOverlayPadding),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PlayerLoadingPoster(null)
            Text(
                text = title,
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 24.sp,
                    lineHeight = 30.sp
                ),
                fontWeight = FontWeight.SemiBold
            )
            // Limited to two lines with an ellipsis so that a long error string keeps the buttons
            // below it in place.
            Text(
                text = message,
                color = TvColors.textPrimary.copy(alpha = 0.68f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                ),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
                verticalAlignment = Alignment.Top
            ) {
                // This modifier links the button to retryFocus; without it the effect's focus
                // request has no target.
                TvPrimaryButton(
                    text = "Retry",
                    onClick = onRetry,
                    modifier = Modifier.focusRequester(retryFocus)
                )
                // Has no requester of its own and is reached by moving right from Retry.
                TvSecondaryButton(text = "Back", onClick = onBack)
            }
        }
    }
}
