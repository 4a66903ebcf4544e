/*
 * Renders a "Continue Watching" card for one series episode: a section title above a single
 * focusable row with a resume label, the season and episode label, the episode title and, when the
 * model has a progress percentage, a percent label with a progress bar. One interaction source is
 * shared by the TV focus state and the clickable, so the focus scale, elevation and glow react to
 * the same interactions that the click handling sees. Both a released TV select key and an
 * ordinary click call onClick. The row also carries a spoken description built from the model.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
internal fun SeriesContinueWatching(
    model: SeriesEpisodeUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same source survives recomposition; it must be the one passed to both
    // rememberTvFocusState and clickable for focus visuals and clicks to stay in step.
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = SeriesContinueWatchingFocusedScale,
        focusedElevation = SeriesContinueWatchingFocusedElevation,
        glowPadding = TvSpacing.xSmall,
    )
    // Keyed on model, so the string is rebuilt only when a different model arrives. With
    // progressPercent 42 the suffix is ", 42 percent watched"; with null, orEmpty gives an empty
    // suffix and the text ends after resumeLabel().
    val description = remember(model) {
        val spokenProgress = model.progressPercent?.let { ", $it percent watched" }.orEmpty()
        "Continue Watching, ${model.resumeLabel()}$spokenProgress"
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
    ) {
        SeriesSectionTitle("Continue Watching")
        // Modifier order shapes the result: focus styling comes first, then the fixed faint
        // border, then key and click handling, and the padding comes last so it sits inside the
        // border and the clickable area. The brush given to tvFocusable runs between two
        // transparent colors, so the visible outline comes from the separate border call.
        Row(
            modifier = Modifier
                .widthIn(max = SeriesContinueWatchingMaxWidth)
                .tvFocusable(
                    focusState = focusState,
                    shape = SeriesPosterShape,
                    backgroundColor = TvColors.surfaceBlack.copy(alpha = 0.9f),
                    borderBrush = Brush.linearGradient(
                        listOf(Color.Transparent, Color.Transparent),
                    ),
                    focusGlowColor = TvColors.textPrimary.copy(alpha = 0.18f),
                )
                .border(
                    width = TvFocus.buttonBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.1f),
                    shape = SeriesPosterShape,
                )
                // Activate on release of a TV select key.
                .onPreviewKeyEvent { keyEvent ->
                    if (keyEvent.type == KeyEventType.KeyUp && keyEvent.isTvSelectKey()) {
                        // Fires on key-up only, so holding the key down does not trigger it.
                        onClick()
                        // Consuming the event stops the same release from being handled again
                        // further along.
                        true
                    } else {
                        // Key-down events and non-select keys pass through, so D-pad navigation
                        // still moves focus.
                        false
                    }
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                )
                .semantics(mergeDescendants = false) {
                    contentDescription = description
                }
                .padding(
                    horizontal = TvSpacing.xLarge,
                    vertical = TvSpacing.large,
                ),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xxLarge),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column whatever width is left after the fixed-width
            // progress column, so long labels ellipsize instead of pushing the progress column
            // aside.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            ) {
                Text(
                    text = "Resume",
                    color = TvColors.deepRedFocused,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        lineHeight = 15.sp,
                    ),
                )
                Text(
                    text = model.seasonEpisodeLabel(),
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 18.sp,
                        lineHeight = 23.sp,
                    ),
                )
                Text(
                    text = model.title,
                    color = TvColors.textPrimary.copy(alpha = 0.7f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    ),
                )
            }
            // The progress column is composed only when progressPercent is non-null; otherwise the
            // text column takes the whole row.
            model.progressPercent?.let { progressPercent ->
                Column(
                    modifier = Modifier.width(SeriesContinueProgressWidth),
                    verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
                ) {
                    // Shows the raw value, while the bar below clamps it. For example, 130 reads
                    // "130%" with a full bar, and -5 reads "-5%" with an empty bar.
                    Text(
                        text = "$progressPercent%",
                        color = TvColors.textPrimary.copy(alpha = 0.76f),
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 13.sp,
                            lineHeight = 17.sp,
                        ),
                    )
                    // The clamped percent becomes a fraction from 0 to 1: 42 gives 0.42, and 130
                    // is clamped to 100 and gives 1.0.
                    LinearProgressIndicator(
                        progress = { progressPercent.coerceIn(0, 100) / 100f },
                        modifier = Modifier.fillMaxWidth(),
                        color = TvColors.deepRedFocused,
                        trackColor = TvColors.textPrimary.copy(alpha = 0.12f),
                    )
                }
            }
        }
    }
}
