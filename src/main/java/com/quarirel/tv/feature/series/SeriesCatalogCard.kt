package com.quarirel.tv.feature.series

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * One catalog cell. Focus handling and paging come in through [modifier].
 */
@Composable
internal fun SeriesCatalogCard(
    item: SeriesCatalogItem,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SeriesGridCard(
        series = item.card,
        metadata = item.card.seriesMetadata(),
        isFirstColumn = false,
        shouldRestoreFocus = false,
        focusKey = 0,
        topNavigationFocusRequester = FocusRequester.Default,
        onFocused = {},
        onClick = onSelected,
        modifier = modifier,
    )
}

/**
 * Gives focus back to the last focused series when its card enters composition again, and after
 * each reset of [focusRequestKey].
 */
@Composable
internal fun Modifier.restoreSeriesFocusIfNeeded(
    item: SeriesCatalogItem,
    index: Int,
    lastFocusedSeriesId: String?,
    focusRequestKey: Int,
): Modifier {
    val focusRequester = remember { FocusRequester() }
    val shouldRestore = lastFocusedSeriesId == item.card.contentId
    LaunchedEffect(shouldRestore, index, focusRequestKey) {
        if (shouldRestore) {
            // Wait one frame so the card is attached before it takes focus.
            withFrameNanos { }
            focusRequester.requestFocus()
        }
    }
    return focusRequester(focusRequester)
}

/**
 * Reveals the next page when this card gains focus while more series remain.
 */
internal fun Modifier.nextSeriesPageOnFocus(
    visibleCount: Int,
    totalCount: Int,
    onNextPage: () -> Unit,
): Modifier = onFocusChanged { focusState ->
    if (focusState.isFocused && visibleCount < totalCount) onNextPage()
}
