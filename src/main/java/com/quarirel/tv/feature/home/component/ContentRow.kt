/*
 * Shows a titled horizontal row of content cards on a TV home screen, or an empty-state message
 * when there are no items. The caller steers scrolling and focus through counters: a restored item
 * id with its request counter, a scroll-reset counter and a focus-first counter. Each
 * LaunchedEffect reruns when its key changes and scrolls the lazy row. Each card learns whether it
 * is the focus target and gets a key that changes with each request. D-pad handling moves focus
 * along the row, to the sidebar from the first card, or up through the caller's callback.
 */
package com.quarirel.tv.feature.home.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.Dp
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.LocalNavigationSidebarFocusRequester
import com.quarirel.tv.feature.home.ContentCardUiModel

private const val FirstItemIndex = 0
/**
 * Request counters at or below this value mean no request, and any positive value asks for the
 * action.
 */
private const val NoRequest = 0
/**
 * Matches what indexOfFirst returns when nothing matches, so a missing id and an unknown id end up
 * the same.
 */
private const val NoRestoredIndex = -1

@Composable
fun ContentRow(
    title: String,
    items: List<ContentCardUiModel>,
    restoredItemId: String? = null,
    restoredFocusRequest: Int = NoRequest,
    scrollResetRequest: Int = NoRequest,
    focusFirstItemRequest: Int = NoRequest,
    onMoveUpFromRow: (() -> Unit)? = null,
    onItemFocused: (ContentCardUiModel) -> Unit,
    onItemSelected: (ContentCardUiModel) -> Unit,
    modifier: Modifier = Modifier,
    posterWidth: Dp = TvDimensions.posterWidth,
    contentStartPadding: Dp = TvDimensions.contentStartPadding,
    contentEndPadding: Dp = TvDimensions.contentEndPadding,
    itemSpacing: Dp = TvSpacing.posterRowItem,
) {
    val focusManager = LocalFocusManager.current
    val requestSidebarFocus = LocalNavigationSidebarFocusRequester.current
    val rowState = rememberLazyListState()
    // Keyed on both the id and the list, so it is recomputed when either changes, for example
    // after the items reload and the remembered card moves to a new position.
    val restoredIndex = remember(restoredItemId, items) {
        restoredItemId?.let { id -> items.indexOfFirst { it.id == id } } ?: NoRestoredIndex
    }
    // A positive focus-first request wins over the restored index. With focusFirstItemRequest = 2
    // and restoredIndex = 5, the target is index 0. With an empty list it falls back to
    // restoredIndex, which is then -1.
    val targetFocusIndex = if (focusFirstItemRequest > NoRequest && items.isNotEmpty()) {
        FirstItemIndex
    } else {
        restoredIndex
    }

    // Scrolls the restored card into view so the lazy row composes it before it tries to take
    // focus, then waits one frame for layout to settle.
    LaunchedEffect(restoredIndex) {
        if (restoredIndex >= 0) {
            rowState.scrollToItem(restoredIndex)
            withFrameNanos { }
        }
    }
    // Keyed only on the counter, so sending the same positive value again does nothing, and the
    // caller must change it to repeat a reset.
    LaunchedEffect(scrollResetRequest) {
        if (scrollResetRequest > NoRequest && items.isNotEmpty()) {
            rowState.scrollToItem(FirstItemIndex)
        }
    }
    // Brings the first card into composition and waits a frame before the card acts on its focus
    // key.
    LaunchedEffect(focusFirstItemRequest) {
        if (focusFirstItemRequest > NoRequest && items.isNotEmpty()) {
            rowState.scrollToItem(FirstItemIndex)
            withFrameNanos { }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        SectionTitle(
            title = title,
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )

        if (items.isEmpty()) {
            TvEmptyState(
                title = "No content available",
                message = "$title will appear here when it is ready.",
            )
        } else {
            LazyRow(
                state = rowState,
                contentPadding = PaddingValues(
                    start = contentStartPadding,
                    end = contentEndPadding,
                ),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            ) {
                // Keys combine the title, id and position, so duplicate ids within one list still
                // get distinct keys.
                itemsIndexed(
                    items = items,
                    key = { index, item -> "$title-${item.id}-$index" },
                ) { index, item ->
                    val isTargetFocus = index == targetFocusIndex
                    // The first card takes the focus-first counter and the restored card takes the
                    // restored counter floored at 0, while other cards get 0. For example,
                    // restoredIndex 3 with restoredFocusRequest -2 gives card 3 the key 0.
                    val focusRequest = when {
                        index == FirstItemIndex && focusFirstItemRequest > NoRequest -> focusFirstItemRequest
                        index == restoredIndex -> restoredFocusRequest.coerceAtLeast(NoRequest)
                        else -> NoRequest
                    }
                    LandscapeContentCard(
                        item = item,
                        shouldRestoreFocus = isTargetFocus,
                        focusRestoreKey = focusRequest,
                        onFocused = { onItemFocused(item) },
                        onClick = { onItemSelected(item) },
                        modifier = Modifier.onPreviewKeyEvent { event ->
                            when {
                                // Right is always consumed after asking the focus manager to move,
                                // so the event never reaches default handling, even on the last
                                // card.
                                event.type == KeyEventType.KeyDown &&
                                    event.key == Key.DirectionRight -> {
                                    focusManager.moveFocus(FocusDirection.Right)
                                    true
                                }
                                event.type == KeyEventType.KeyDown &&
                                    event.key == Key.DirectionLeft &&
                                    index > FirstItemIndex -> {
                                    focusManager.moveFocus(FocusDirection.Left)
                                    true
                                }
                                // The leftmost item hands focus to the navigation sidebar.
                                event.type == KeyEventType.KeyDown &&
                                    event.key == Key.DirectionLeft &&
                                    index == FirstItemIndex -> requestSidebarFocus()
                                // Up is consumed only when a callback exists: invoke returns Unit
                                // rather than null, giving true, and with no callback the event
                                // passes on.
                                event.type == KeyEventType.KeyDown &&
                                    event.key == Key.DirectionUp -> {
                                    onMoveUpFromRow?.invoke() != null
                                }
                                else -> false
                            }
                        },
                        cardWidth = posterWidth,
                    )
                }
            }
        }
    }
}
