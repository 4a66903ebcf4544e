/*
 * Renders the player's side panel and turns a picked option into a player change. A choice keeps
 * the controls shown and applies the audio, subtitle, quality or speed option to the ExoPlayer. It
 * then shows a confirmation with a readable label, records which panel should get focus back, and
 * closes the panel. Quality and speed choices are also stored in their state holders so the panel
 * marks them selected.
 */
package com.quarirel.tv.feature.player

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun AnimatedVisibilityScope.Media3PlayerSurfacePanel(
    audioOptions: List<PlayerTrackOption>,
    subtitleOptions: List<PlayerTrackOption>,
    qualityOptions: List<PlayerQualityOption>,
    selectedAudioOption: String,
    selectedSubtitleOption: String,
    player: ExoPlayer,
    state: PlayerUiState.Ready,
    playerPanel: MutableState<PlayerPanel?>,
    selectedQualityOption: MutableState<String>,
    selectedSpeedOption: MutableState<String>,
    controlsVisible: MutableState<Boolean>,
    controlsActivityTick: MutableLongState,
    confirmationId: MutableLongState,
    confirmation: MutableState<PlayerConfirmation?>,
    focusRestorePanel: MutableState<PlayerPanel?>,
) {
    PlayerSidePanel(
        panel = playerPanel.value,
        audioOptions = audioOptions,
        subtitleOptions = subtitleOptions,
        qualityOptions = qualityOptions,
        selectedAudioOption = selectedAudioOption,
        selectedSubtitleOption = selectedSubtitleOption,
        selectedQualityOption = selectedQualityOption.value,
        selectedSpeedOption = selectedSpeedOption.value,
        onOptionSelected = remember(player, audioOptions, subtitleOptions, state) {
            // Rebuilt when the player, either track list or the ready state changes, so ids are
            // matched against current lists; the state holders are read at call time.
            onOptionSelected@{ panelType: PlayerPanel, optionId: String ->
                showControls(controlsVisible, controlsActivityTick)
                when (panelType) {
                    // An id missing from the current list returns from the whole handler, so no
                    // confirmation is shown and the panel stays open.
                    PlayerPanel.Audio -> player.selectTrack(
                        C.TRACK_TYPE_AUDIO,
                        audioOptions.firstOrNull { it.id == optionId } ?: return@onOptionSelected,
                    )

                    // The literal "Off" id clears the text track instead of being looked up.
                    PlayerPanel.Subtitles -> if (optionId == "Off") {
                        player.selectTrack(C.TRACK_TYPE_TEXT, null)
                    } else {
                        player.selectTrack(
                            C.TRACK_TYPE_TEXT,
                            subtitleOptions.firstOrNull { it.id == optionId } ?: return@onOptionSelected,
                        )
                    }

                    PlayerPanel.Quality -> {
                        selectedQualityOption.value = optionId
                        player.applyQualityOption(optionId, state.maximumQuality)
                    }

                    PlayerPanel.Speed -> {
                        selectedSpeedOption.value = optionId
                        player.applySpeedOption(optionId)
                    }
                }
                // Quality and speed ids are searched in the track lists too; unless one matches,
                // the id itself becomes the label.
                val label =
                    (audioOptions + subtitleOptions).firstOrNull { it.id == optionId }?.label
                        ?: optionId
                showConfirmation(confirmationId, confirmation, panelType, label)
                focusRestorePanel.value = panelType
                closePanel(playerPanel)
            }
        },
        onClose = remember { { closePanel(playerPanel) } },
    )
}
