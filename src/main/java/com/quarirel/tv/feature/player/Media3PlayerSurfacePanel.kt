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
private class Media3PlayerSurfacePanel(
    private val audioOptions: List<PlayerTrackOption>,
    private val subtitleOptions: List<PlayerTrackOption>,
    private val qualityOptions: List<PlayerQualityOption>,
    private val selectedAudioOption: String,
    private val selectedSubtitleOption: String,
    private val player: ExoPlayer,
    private val state: PlayerUiState.Ready,
    private val playerPanelDelegate: MutableState<PlayerPanel?>,
    private val selectedQualityOptionDelegate: MutableState<String>,
    private val selectedSpeedOptionDelegate: MutableState<String>,
    private val controlsVisibleDelegate: MutableState<Boolean>,
    private val controlsActivityTickDelegate: MutableLongState,
    private val confirmationIdDelegate: MutableLongState,
    private val confirmationDelegate: MutableState<PlayerConfirmation?>,
    private val focusRestorePanelDelegate: MutableState<PlayerPanel?>,
) : @Composable (AnimatedVisibilityScope.() -> Unit) {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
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
}
