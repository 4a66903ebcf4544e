/*
 * Draws the player's top overlay. On the left is a title and subtitle column, filled from the
 * ready state and the presentation arguments. On the right is a row with a wall clock and four
 * focusable buttons. Each button passes a PlayerPanel value to onPanelClick, so the caller decides
 * which panel opens. The caller also supplies a FocusRequester for each button, which lets it move
 * D-pad focus onto that specific control.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Caps the title column so a long title is cut off with an ellipsis and never crowds the clock and
 * buttons on the right.
 */
private val PlayerTitleMaxWidth = 420.dp

/**
 * Passed as minWidth to the quality button, whose icon is a text label rather than a glyph.
 */
private val PlayerQualityControlLabelWidth = 86.dp

/**
 * One formatter instance is shared by every composition of the top bar. The locale is fixed to US
 * English whatever the device setting is, so 21:05 always renders as "9:05 PM".
 */
private val PlayerClockFormatter = SimpleDateFormat("h:mm a", Locale("en", "US"))

// Top bar of the player: title and subtitle block, the clock and the panel buttons.
@Composable
internal fun PlayerTopBar(
    ready: PlayerUiState.Ready,
    presentation: PlayerPresentationArgs,
    audioFocusRequester: FocusRequester,
    subtitlesFocusRequester: FocusRequester,
    qualityFocusRequester: FocusRequester,
    speedFocusRequester: FocusRequester,
    selectedQualityOption: String,
    selectedSpeedOption: String,
    onPanelClick: (PlayerPanel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween pins the title column to the start edge and the control row to the end edge.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // weight(1f) gives the column only the width left after the control row is measured.
        // Because widthIn comes after padding, the text inside is limited to 420dp even when more
        // room is free, and the 24dp end gap is kept outside that limit.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 24.dp)
                .widthIn(max = PlayerTitleMaxWidth),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
        ) {
            // The title stays on one line, and any overflow ends in an ellipsis.
            Text(
                text = ready.displayTitle(presentation),
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = 22.sp,
                    lineHeight = 28.sp,
                ),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle is dimmed to 66% alpha. It is limited to one line with no overflow
            // setting, so long text is clipped at the edge instead of ending in an ellipsis.
            Text(
                text = ready.displaySubtitle(presentation),
                color = TvColors.textPrimary.copy(alpha = 0.66f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                ),
                maxLines = 1,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The time is read from Date() when this composes. Nothing here schedules a refresh,
            // so it changes only when the top bar recomposes.
            Text(
                text = PlayerClockFormatter.format(Date()),
                color = TvColors.textPrimary.copy(alpha = 0.78f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                ),
                fontWeight = FontWeight.Medium,
            )
            PlayerIconButton(
                contentDescription = "Audio",
                icon = {
                    AudioControlGlyph()
                },
                onClick = { onPanelClick(PlayerPanel.Audio) },
                focusRequester = audioFocusRequester,
            )
            PlayerIconButton(
                contentDescription = "Subtitles",
                icon = {
                    SubtitlesControlGlyph()
                },
                onClick = { onPanelClick(PlayerPanel.Subtitles) },
                focusRequester = subtitlesFocusRequester,
            )
            // The quality button shows the caller's selectedQualityOption string as its icon.
            PlayerIconButton(
                contentDescription = "Quality",
                icon = {
                    Text(
                        text = selectedQualityOption,
                        color = TvColors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                onClick = { onPanelClick(PlayerPanel.Quality) },
                focusRequester = qualityFocusRequester,
                minWidth = PlayerQualityControlLabelWidth,
            )
            // The speed button shows the caller's selectedSpeedOption string. No minWidth is
            // passed here, unlike the quality button.
            PlayerIconButton(
                contentDescription = "Playback Speed",
                icon = {
                    Text(
                        text = selectedSpeedOption,
                        color = TvColors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                        fontWeight = FontWeight.SemiBold,
                    )
                },
                onClick = { onPanelClick(PlayerPanel.Speed) },
                focusRequester = speedFocusRequester,
            )
        }
    }
}
