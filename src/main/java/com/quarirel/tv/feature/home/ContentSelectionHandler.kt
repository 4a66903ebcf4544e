/*
 * Routes a card selection by whether the item has a playback content type: playable items either
 * wait in resumeDialogItem or start playing directly, and all others open details.
 */
package com.quarirel.tv.feature.home

import androidx.compose.runtime.MutableState
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType

internal class ContentSelectionHandler(
    private val onContinueWatchingSelected: (
        PlaybackContentType,
        String,
        Int,
        PlayerPresentationArgs,
    ) -> Unit,
    private val onDetailsSelected: (ContentDestination, String) -> Unit,
    private val resumeDialogItem: MutableState<ContentCardUiModel?>,
) : (ContentCardUiModel) -> Unit {
    override fun invoke(item: ContentCardUiModel) {
        val playbackContentType = item.playbackContentType
        if (playbackContentType != null) {
            // A resumable item only sets resumeDialogItem, and no playback starts here.
            if (item.canResume) {
                resumeDialogItem.value = item
            } else {
                // Non-resumable items start at StartOverPositionSeconds, using contentId (not
                // item.id) and the item's player presentation.
                onContinueWatchingSelected(
                    playbackContentType,
                    item.contentId,
                    StartOverPositionSeconds,
                    item.toPlayerPresentation(),
                )
            }
        } else {
            // Items with a null playback type go to their destination, keyed by contentId.
            onDetailsSelected(item.destination, item.contentId)
        }
    }
}
