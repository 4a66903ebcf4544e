/*
 * Renders a fixed-width side panel for the player that lists the audio, subtitle, quality or speed
 * choices of the open panel, marks the current one and reports the picked id through a callback.
 * Each panel value is mapped to a title, a list of option items and a selected id, and a focus
 * target is derived from these before layout. A launched effect then moves focus into the panel,
 * and focus properties plus paired requesters keep D-pad navigation inside it.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.R
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvSpacing

private val PlayerPanelWidth = 440.dp
private val PlayerPanelPadding = PaddingValues(all = 28.dp)
private val PlayerPanelCloseSize = 52.dp
private val PlayerPanelCloseIconSize = 22.dp

// Side panel of the player screen: builds the option list for the chosen panel,
// works out which option gets focus, and lays out the title bar and the scrolling list.
@Composable
fun PlayerSidePanel(
    panel: PlayerPanel?,
    audioOptions: List<PlayerTrackOption>,
    subtitleOptions: List<PlayerTrackOption>,
    qualityOptions: List<PlayerQualityOption>,
    selectedAudioOption: String,
    selectedSubtitleOption: String,
    selectedQualityOption: String,
    selectedSpeedOption: String,
    onOptionSelected: (PlayerPanel, String) -> Unit,
    onClose: () -> Unit
) {
    val title = when (panel) {
        PlayerPanel.Audio -> "Audio"
        PlayerPanel.Subtitles -> "Subtitles"
        PlayerPanel.Quality -> "Quality"
        PlayerPanel.Speed -> "Playback Speed"
        null -> ""
    }
    // Audio falls back to one disabled placeholder when there are no tracks. Subtitles always lead
    // with an "Off" item whose id is "Off". Quality and speed items take their label as id, so the
    // selected values must match labels such as "1.0x". Disabled quality entries are also flagged
    // as locked.
    val options = when (panel) {
        PlayerPanel.Audio -> audioOptions
            .map { PlayerPanelOptionItem(text = it.label, id = it.id) }
            .ifEmpty { listOf(PlayerPanelOptionItem("No available audio tracks", enabled = false)) }
        PlayerPanel.Subtitles -> listOf(PlayerPanelOptionItem(text = "Off")) + subtitleOptions
            .map { PlayerPanelOptionItem(text = it.label, id = it.id) }
        PlayerPanel.Quality -> qualityOptions
            .map { PlayerPanelOptionItem(text = it.label, enabled = it.enabled, locked = !it.enabled) }
        PlayerPanel.Speed -> listOf("0.75x", "1.0x", "1.25x", "1.5x", "2.0x")
            .map { PlayerPanelOptionItem(text = it) }
        null -> emptyList()
    }
    val selectedId = when (panel) {
        PlayerPanel.Audio -> selectedAudioOption
        PlayerPanel.Subtitles -> selectedSubtitleOption
        PlayerPanel.Quality -> selectedQualityOption
        PlayerPanel.Speed -> selectedSpeedOption
        null -> ""
    }
    val selectedOptionFocusRequester = remember { FocusRequester() }
    val closeFocusRequester = remember { FocusRequester() }
    // The selected option is preferred only if it is enabled, then the first enabled option, else
    // null. For example, with quality items 1080p (disabled) and 720p (enabled) and "1080p"
    // selected, focus goes to "720p".
    val initialFocusId = options.firstOrNull { it.id == selectedId && it.enabled }?.id
        ?: options.firstOrNull { it.enabled }?.id

    // Keyed on panel and focus target, so opening another panel or a changed list reruns it. A
    // null panel does nothing.
    LaunchedEffect(panel, initialFocusId) {
        panel?.let {
            // Waiting one frame lets the requesters attach to their composed nodes before focus is
            // requested on them.
            withFrameNanos {}
            if (initialFocusId != null) {
                selectedOptionFocusRequester.requestFocus()
            } else {
                closeFocusRequester.requestFocus()
            }
        }
    }

    Column(
        modifier = Modifier
            .width(PlayerPanelWidth)
            .fillMaxHeight()
            .focusProperties {
                // Cancelling sideways moves keeps D-pad focus from leaving the panel while it is
                // open.
                right = FocusRequester.Cancel
                left = FocusRequester.Cancel
            }
            .background(TvColors.matteBlack.copy(alpha = 0.74f))
            .border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = 0.10f))
            .padding(PlayerPanelPadding),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.headlineMedium.copy(fontSize = 22.sp, lineHeight = 28.sp),
                fontWeight = FontWeight.SemiBold
            )
            PlayerIconButton(
                contentDescription = "Close",
                icon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null
                    )
                },
                onClick = onClose,
                focusRequester = closeFocusRequester,
                downFocusRequester = initialFocusId?.let { selectedOptionFocusRequester },
                buttonSize = PlayerPanelCloseSize,
                iconSize = PlayerPanelCloseIconSize
            )
        }

        // Weight gives the list the height left under the title row, and it scrolls when the
        // options overflow.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)
        ) {
            options.forEachIndexed { index, option ->
                PlayerPanelOption(
                    label = option.text,
                    subtitle = option.supportText,
                    enabled = option.enabled,
                    locked = option.locked,
                    selected = option.id == selectedId,
                    focusRequester = if (option.id == initialFocusId) selectedOptionFocusRequester else null,
                    upFocusRequester = if (index == 0) closeFocusRequester else null,
                    onClick = {
                        if (option.enabled && panel != null) {
                            onOptionSelected(panel, option.id)
                        }
                    }
                )
            }
        }
    }
}

