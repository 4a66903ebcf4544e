/*
 * Routes a playback request to one of three views: startup loading, a startup error with retry, or
 * the Media3 playback surface. It gets a PlayerViewModel scoped to the content item, collects its
 * UI state while the lifecycle is at least started, and switches on that state each time it
 * changes. Back presses leave the screen directly only while the state is not Ready. The constants
 * below set the player's layout sizes, timing and default option labels.
 */
package com.quarirel.tv.feature.player

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackTarget
import java.text.SimpleDateFormat
import java.util.Locale

private const val DefaultQualityOption = "Auto"
private const val DefaultSpeedOption = "1.0x"
internal const val MillisPerSecond = 1000L
internal const val PlayerConfirmationDurationMillis = 2_000L
internal const val PlayerControlsAutoHideMillis = 4_500L
internal const val PlayerFocusedScale = 1.04f
internal const val PlayerLoadingBackdropAlpha = 0.42f
internal const val PlayerLoadingDotCount = 3
internal const val PlayerLoadingDotPhaseOffset = 0.18f
internal const val PlayerLoadingDotsDurationMillis = 960
internal const val PlayerLoadingZIndex = 10f
internal const val PlayerPanelOptionFocusedScale = 1.03f
internal const val PlayerProgressTickMillis = 500L
internal const val PlayerVirtualSeekIdleCommitMillis = 850L
/**
 * Each seek step moves playback by ten seconds.
 */
internal const val SeekStepMillis = 10_000L
private const val SubtitleOffOption = "Off"

internal val PlayerOverlayPadding = PaddingValues(horizontal = 56.dp, vertical = 36.dp)
private val PlayerTitleMaxWidth = 720.dp
private val PlayerControlSize = 54.dp
private val PlayerPrimaryControlSize = 74.dp
private val PlayerControlIconSize = 24.dp
private val PlayerQualityControlLabelWidth = 44.dp
private val PlayerPrimaryControlIconSize = 34.dp
internal val PlayerSeekBarHeight = 8.dp
internal val PlayerSeekFocusHeight = 104.dp
internal val PlayerSeekTouchHeight = 48.dp
internal val PlayerSeekThumbSize = 16.dp
internal val PlayerSeekThumbFocusedSize = 22.dp
internal val PlayerSeekThumbSeekingSize = 28.dp
private val PlayerPanelWidth = 360.dp
private val PlayerPanelPadding = PaddingValues(horizontal = 28.dp, vertical = 36.dp)
private val PlayerPanelCloseSize = 42.dp
private val PlayerPanelCloseIconSize = 20.dp
internal val PlayerFocusedElevation = 10.dp
private val PlayerConfirmationBottomPadding = 108.dp
private val PlayerConfirmationHorizontalPadding = 24.dp
private val PlayerConfirmationVerticalPadding = 12.dp
private val PlayerLoadingPosterWidth = 126.dp
private val PlayerLoadingPosterHeight = 188.dp
private val PlayerLoadingPosterMarkSize = 52.dp
private val PlayerLoadingTitleMaxWidth = 520.dp
private val PlayerLoadingContentSpacing = 18.dp
internal val PlayerLoadingDotSize = 14.dp
internal val PlayerLoadingDotSpacing = 12.dp
/**
 * Formats a 12-hour hour without a leading zero plus minutes and no AM/PM marker, so 14:05 shows
 * as "2:05". The locale is read once, when this property is initialized.
 */
private val PlayerClockFormatter = SimpleDateFormat("h:mm", Locale.getDefault())

@Composable
fun PlayerScreen(
    target: PlaybackTarget,
    args: PlayerPresentationArgs = PlayerPresentationArgs(),
    onExit: () -> Unit,
) {
    // The key combines content type and id, so each title gets its own view model in the current
    // store owner, and returning to the same target reuses the existing one. The factory is only
    // consulted when no view model exists yet for that key.
    val viewModel: PlayerViewModel = viewModel(
        key = "player-${target.contentType.routeValue}-${target.contentId}",
        factory = PlayerViewModelFactory(target),
    )
    // Collection pauses while the lifecycle is below started and resumes with the latest value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // While playing, back handling is left to the player surface.
    BackHandler(enabled = state !is PlayerUiState.Ready, onBack = onExit)

    // Binding the state to a local value lets the Error and Ready branches smart-cast it and read
    // their fields.
    when (val current = state) {
        PlayerUiState.Loading -> PlayerStartupLoading(args = args)
        is PlayerUiState.Error -> PlayerStartupError(
            title = current.title,
            message = current.message,
            onRetry = { viewModel.authorizePlayback(forceRefresh = true) },
            onBack = onExit,
        )
        is PlayerUiState.Ready -> Media3PlayerSurface(
            ready = current,
            presentation = args,
            model = viewModel,
            onBack = onExit,
        )
    }
}
