/*
 * Renders the home section at a given index as a ContentRow, with the shared home state turned
 * into per-row callbacks. Focus goes through ContentFocusHandler and selection through
 * ContentSelectionHandler. Only the first row gets the first-item focus request and an upward-move
 * action that resets the hero.
 */
package com.quarirel.tv.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.home.component.ContentRow

/**
 * Holds the section list and all the state and callbacks the rows need, so one instance can render
 * any valid index.
 */
internal class HomeSectionItem(
    private val sections: List<HomeSectionUiModel>,
    private val displayedHeroSource: MutableState<HomeHeroSource>,
    private val onContentFocused: (String) -> Unit,
    private val focusRestoreTargetId: MutableState<String?>,
    private val onContinueWatchingSelected: (
        PlaybackContentType,
        String,
        Int,
        PlayerPresentationArgs,
    ) -> Unit,
    private val onDetailsSelected: (ContentDestination, String) -> Unit,
    private val focusRestoreRequest: MutableIntState,
    private val firstRowFocusRequest: MutableIntState,
    private val homeRestingScrollRequest: MutableIntState,
    private val heroFocusRequest: MutableIntState,
    private val resumeDialogItem: MutableState<ContentCardUiModel?>,
) {
    /**
     * Reading the MutableState values here during composition means that a change to any of them
     * recomposes this row.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // List.get throws IndexOutOfBoundsException when index is outside sections.
        val section = sections.get(index)
        // Every row receives the same restore target and counter; ContentFocusHandler clears the
        // target once that item gains focus.
        ContentRow(
            title = section.title,
            items = section.items,
            restoredItemId = focusRestoreTargetId.value,
            restoredFocusRequest = focusRestoreRequest.intValue,
            focusFirstItemRequest = if (index == FirstHomeRowIndex) {
                firstRowFocusRequest.intValue
            } else {
                // Other rows get a constant 0, so bumping firstRowFocusRequest changes only the
                // first row's input.
                0
            },
            onMoveUpFromRow = if (index == FirstHomeRowIndex) {
                // remember keeps one action instance across recompositions while
                // displayedHeroSource stays equal.
                remember(displayedHeroSource) {
                    HomeHeroResetAction(
                        displayedHeroSource = displayedHeroSource,
                        homeRestingScrollRequest = homeRestingScrollRequest,
                        heroFocusRequest = heroFocusRequest,
                    )
                }
            } else {
                // Rows below the first get no upward-move action.
                null
            },
            onItemFocused = remember(displayedHeroSource, onContentFocused, focusRestoreTargetId) {
                // Rebuilt only when one of its three captured values changes, so the row keeps a
                // stable callback.
                ContentFocusHandler(
                    onContentFocused = onContentFocused,
                    displayedHeroSource = displayedHeroSource,
                    focusRestoreTargetId = focusRestoreTargetId,
                )
            },
            onItemSelected = remember(onContinueWatchingSelected, onDetailsSelected) {
                // Keyed on the two navigation callbacks, so the same handler survives
                // recompositions while they stay equal.
                ContentSelectionHandler(
                    onContinueWatchingSelected = onContinueWatchingSelected,
                    onDetailsSelected = onDetailsSelected,
                    resumeDialogItem = resumeDialogItem,
                )
            },
            modifier = Modifier
                .tvHomeEnterMotion(
                    index = index + HomeRowsMotionOffset,
                ),
            posterWidth = TvDimensions.homeLandscapeCardWidth,
            contentStartPadding = TvDimensions.homeContentStartPadding,
            contentEndPadding = TvDimensions.homeContentEndPadding,
            itemSpacing = TvSpacing.homePosterRowItem,
        )
    }
}
