package com.quarirel.tv.feature.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

/**
 * Side-panel content for the player's animated panel; the open panel and the selected quality and
 * speed are read from their state holders on each composition.
 */
@Composable
internal fun AnimatedVisibilityScope.Media3PlayerSurfacePanel(
    audioOptions: List<PlayerTrackOption>,
    subtitleOptions: List<PlayerTrackOption>,
    qualityOptions: List<PlayerQualityOption>,
    selectedAudioOption: String,
    selectedSubtitleOption: String,
    player: ExoPlayer,
    state: PlayerUiState.Ready,
    playerPanelDelegate: MutableState<PlayerPanel?>,
    selectedQualityOptionDelegate: MutableState<String>,
    selectedSpeedOptionDelegate: MutableState<String>,
    controlsVisibleDelegate: MutableState<Boolean>,
    controlsActivityTickDelegate: MutableLongState,
    confirmationIdDelegate: MutableLongState,
    confirmationDelegate: MutableState<PlayerConfirmation?>,
    focusRestorePanelDelegate: MutableState<PlayerPanel?>,
) {
    PlayerSidePanel(
        panel = playerPanelDelegate.value,
        audioOptions = audioOptions,
        subtitleOptions = subtitleOptions,
        qualityOptions = qualityOptions,
        selectedAudioOption = selectedAudioOption,
        selectedSubtitleOption = selectedSubtitleOption,
        selectedQualityOption = selectedQualityOptionDelegate.value,
        selectedSpeedOption = selectedSpeedOptionDelegate.value,
        onOptionSelected = remember(player, audioOptions, subtitleOptions, state) {
            // The state holders are read through .value when the callback runs, so only the
            // player, the option lists and the state need to be remember keys.
            onOptionSelected@{ panelType: PlayerPanel, optionId: String ->
                showControls(controlsVisibleDelegate, controlsActivityTickDelegate)
                when (panelType) {
                    PlayerPanel.Audio -> player.selectTrack(
                        C.TRACK_TYPE_AUDIO,
                        audioOptions.firstOrNull { it.id == optionId } ?: return@onOptionSelected,
                    )

                    // "Off" is a reserved id that clears the text track selection rather than
                    // looking up a subtitle option.
                    PlayerPanel.Subtitles -> if (optionId == "Off") {
                        player.selectTrack(C.TRACK_TYPE_TEXT, null)
                    } else {
                        player.selectTrack(
                            C.TRACK_TYPE_TEXT,
                            subtitleOptions.firstOrNull { it.id == optionId } ?: return@onOptionSelected,
                        )
                    }

                    PlayerPanel.Quality -> {
                        // The selection is stored before the player is changed so the panel
                        // shows it even if applying has no visible effect yet.
                        selectedQualityOptionDelegate.value = optionId
                        player.applyQualityOption(optionId, state.maximumQuality)
                    }

                    PlayerPanel.Speed -> {
                        selectedSpeedOptionDelegate.value = optionId
                        player.applySpeedOption(optionId)
                    }
                }
                // Quality and speed ids have no label in these lists, so the raw id is shown
                // instead.
                val label =
                    (audioOptions + subtitleOptions).firstOrNull { it.id == optionId }?.label
                        ?: optionId
                showConfirmation(confirmationIdDelegate, confirmationDelegate, panelType, label)
                // Records which panel the choice came from before closing it.
                focusRestorePanelDelegate.value = panelType
                closePanel(playerPanelDelegate)
            }
        },
        onClose = remember { { closePanel(playerPanelDelegate) } },
    )
}
