/*
 * Shows the TV live stream catalog. It collects the view model's UI state and shows a skeleton
 * loading layout, an empty state, an error state with retry, or the catalog content. The content
 * keeps filter, sort, focus and paging state locally. It filters and then sorts the full event
 * list, and shows it in a fixed six-column lazy grid that reveals one more page each time the user
 * reaches the last row. Paging happens on the client only: every event is already in memory and
 * only the visible count grows. Filter and sort chips run their action on a TV select key-up as
 * well as on a click.
 */
package com.quarirel.tv.feature.live

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.domain.model.LiveEventItem
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import java.util.Locale
import kotlinx.coroutines.delay

@Composable
fun LiveTvCatalogScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onLiveStreamSelected: (String) -> Unit
) {
    // The error state's retry calls load on this same view model instance.
    val viewModel: LiveStreamCatalogViewModel = viewModel(factory = LiveStreamCatalogViewModelFactory)
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack)
    ) {
        // Binding the state to a local value lets the Error and Success branches smart-cast and
        // read message, events and categories.
        when (val state = uiState) {
            LiveStreamCatalogUiState.Loading -> LiveStreamCatalogLoading(onTopNavigationSelected)
            LiveStreamCatalogUiState.Empty -> TvEmptyState(
                title = "No live streams available",
                message = "Live streams will appear here when they are ready."
            )
            is LiveStreamCatalogUiState.Error -> TvErrorState(
                title = "Unable to load Live Stream",
                message = state.message,
                onRetry = viewModel::load
            )
            is LiveStreamCatalogUiState.Success -> LiveStreamCatalogContent(
                events = state.events,
                categories = state.categories,
                onTopNavigationSelected = onTopNavigationSelected,
                onLiveStreamSelected = onLiveStreamSelected
            )
        }
    }
}

/**
 * Owns the filter, sort, focus and paging state for the catalog. A Success state that keeps the
 * same categories leaves all of it in place, apart from what the events key changes in the
 * filtered list.
 */
@Composable
private fun LiveStreamCatalogContent(
    events: List<LiveStreamEventUiModel>,
    categories: List<String>,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onLiveStreamSelected: (String) -> Unit
) {
    // Keyed on categories, so a new category list resets the filter to All. Sort, focus and paging
    // are not keyed and carry over.
    var selectedFilter by remember(categories) {
        mutableStateOf<LiveStreamFilter>(LiveStreamFilter.All)
    }
    var selectedSort by remember {
        mutableStateOf(LiveStreamSort.RecentlyAdded)
    }
    var focusedEventId by remember {
        mutableStateOf<String?>(null)
    }
    // Starts at one page of 36 and grows in steps of 36, capped at the filtered size.
    var visibleCount by remember {
        mutableIntStateOf(LiveStreamCatalogPageSize)
    }
    // Incremented on every filter or sort change and passed to each grid item, so items receive a
    // new value whenever the list is reset.
    var focusRequestKey by remember {
        mutableIntStateOf(0)
    }
    var isLoadingNextPage by remember {
        mutableStateOf(false)
    }
    val gridState = rememberLazyGridState()
    val firstInteractiveFocusRequester = remember { FocusRequester() }
    // All always comes first, followed by at most eight categories. For example, eleven categories
    // give nine chips, and an empty list gives only All.
    val filters = remember(categories) {
        buildList {
            add(LiveStreamFilter.All)
            categories
                .take(MaxCategoryFilters)
                .forEach { add(LiveStreamFilter.Category(it)) }
        }
    }
    // Filtering runs before sorting. The result is recomputed only when the events, the filter or
    // the sort change, not when paging or focus change.
    val filteredEvents = remember(events, selectedFilter, selectedSort) {
        events
            .filter(selectedFilter::matches)
            .sortWith(selectedSort)
    }
    // take returns the whole list when visibleCount exceeds its size. For example, 20 filtered
    // events with a count of 36 shows all 20.
    val visibleEvents = filteredEvents.take(visibleCount)

    // Changing the filter or sort resets paging, focus and scroll position.
    LaunchedEffect(selectedFilter, selectedSort) {
        // This effect also runs once when the content first enters composition, which moves
        // focusRequestKey from 0 to 1 before any change is made.
        visibleCount = LiveStreamCatalogPageSize
        focusedEventId = null
        focusRequestKey += 1
        gridState.scrollToItem(0)
    }

    // With 80 filtered events, a count of 36 or 72 allows more, and once the count is 80 it stops.
    val canLoadMore = visibleCount < filteredEvents.size

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large)
    ) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.LiveTv,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(firstInteractiveFocusRequester)
        )

        Text(
            text = "Live Stream",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp
            ),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold
        )

        LiveStreamCatalogFilterBar(
            filters = filters,
            selectedFilter = selectedFilter,
            onFilterSelected = { selectedFilter = it },
            selectedSort = selectedSort,
            onSortSelected = { selectedSort = it }
        )

        if (filteredEvents.isEmpty()) {
            // Weight 1 lets the empty state fill the height left below the filter bar.
            TvEmptyState(
                title = "No live streams found",
                message = "Try another filter or sort option.",
                modifier = Modifier.weight(1f)
            )
        } else {
            // Weight 1 keeps the grid inside the remaining height, so it scrolls there instead of
            // pushing the column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(LiveStreamGridColumns),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = gridState,
                contentPadding = PaddingValues(bottom = TvSpacing.screenVertical),
                verticalArrangement = Arrangement.spacedBy(LiveStreamGridVerticalSpacing),
                horizontalArrangement = Arrangement.spacedBy(LiveStreamGridHorizontalSpacing)
            ) {
                // Items are keyed by event id, so focus and item state follow an event when the
                // list reorders. Ids must be unique, because lazy grids reject duplicate keys.
                itemsIndexed(visibleEvents, key = { _, event -> event.id }) { index, event ->
                    // Reveal the next page once focus nears the end of the visible events.
                    if (canLoadMore && index >= visibleEvents.size - LiveStreamCatalogPaginationThreshold) {
                        // With 36 visible events, indexes 30 to 35 (the last row of six) each
                        // compose this effect. The first one to run sets the flag and the others
                        // then skip. Because the key is visibleCount, these effects restart after
                        // each page is added.
                        LaunchedEffect(visibleCount) {
                            if (!isLoadingNextPage) {
                                isLoadingNextPage = true
                                try {
                                    // If the triggering item leaves composition during the delay,
                                    // its coroutine is cancelled and the count stays the same. The
                                    // finally block still clears the flag, so a later trigger is
                                    // not blocked.
                                    delay(LiveStreamCatalogPageDelayMillis)
                                    // With 80 events the count goes from 36 to 72, and then to 80
                                    // rather than 108 because of the cap.
                                    visibleCount = (visibleCount + LiveStreamCatalogPageSize)
                                        .coerceAtMost(filteredEvents.size)
                                } finally {
                                    isLoadingNextPage = false
                                }
                            }
                        }
                    }
                    LiveStreamEventGridItem(
                        event = event,
                        index = index,
                        topNavigationFocusRequester = firstInteractiveFocusRequester,
                        onClick = { onLiveStreamSelected(event.id) },
                        focused = focusedEventId == event.id,
                        onFocused = { focusedEventId = event.id },
                        focusRequestKey = focusRequestKey
                    )
                }
                if (isLoadingNextPage) {
                    // 36 / 6 gives six skeleton cards, exactly one grid row shown after the last
                    // real row. The string keys are kept apart from event ids by their prefix.
                    items(LiveStreamCatalogPageSize / LiveStreamGridColumns, key = { "live-stream-page-skeleton-$it" }) {
                        LiveStreamSkeletonCard()
                    }
                }
            }
        }
    }
}

/**
 * Shows a horizontally scrolling row of filter chips above a Sort row that has one chip for each
 * LiveStreamSort entry, in declaration order. A chip is highlighted when it equals the current
 * selection, and each chip only reports the choice upward.
 */
@Composable
private fun LiveStreamCatalogFilterBar(
    filters: List<LiveStreamFilter>,
    selectedFilter: LiveStreamFilter,
    onFilterSelected: (LiveStreamFilter) -> Unit,
    selectedSort: LiveStreamSort,
    onSortSelected: (LiveStreamSort) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
        LazyRow(
            contentPadding = PaddingValues(end = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)
        ) {
            items(filters) { filter ->
                LiveStreamCatalogChip(
                    label = filter.label,
                    selected = filter == selectedFilter,
                    onClick = { onFilterSelected(filter) }
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Sort",
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                ),
                color = TvColors.textPrimary.copy(alpha = 0.62f),
                fontWeight = FontWeight.Medium
            )
            LiveStreamSort.entries.forEach { sort ->
                LiveStreamCatalogChip(
                    label = sort.label,
                    selected = sort == selectedSort,
                    onClick = { onSortSelected(sort) }
                )
            }
        }
    }
}

/**
 * The same interaction source feeds clickable, focusable and the focus state, so focus from the
 * D-pad drives the 1.05 scale, the elevation and the colours. When a chip is both focused and
 * selected, the focus colour wins, but the label stays primary in either case.
 */
@Composable
internal fun LiveStreamCatalogChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.05f else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "liveStreamCatalogChipScale"
    )
    val containerColor = when {
        focused -> TvColors.textPrimary.copy(alpha = 0.14f)
        selected -> TvColors.deepRed.copy(alpha = 0.7f)
        else -> TvColors.surfaceBlack.copy(alpha = 0.72f)
    }

    // Modifier order matters here. The shadow is drawn unclipped before the clip so the glow
    // extends past the shape. The background comes after the clip so it follows the button
    // outline. The padding comes last so it sits inside the focusable and clickable area.
    Box(
        modifier = Modifier
            .scale(scale)
            .shadow(
                elevation = if (focused) TvElevation.focused else TvElevation.resting,
                shape = TvShapes.button,
                clip = false,
                ambientColor = TvColors.focusGlow,
                spotColor = TvColors.focusGlow
            )
            .clip(TvShapes.button)
            .background(containerColor)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = label }
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.small),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp
            ),
            color = if (focused || selected) {
                TvColors.textPrimary
            } else {
                TvColors.textSecondary
            },
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}

/**
 * Mirrors the content layout so the screen does not jump when data arrives. It has a top
 * navigation without a focus requester, the title, six chip-sized bars, and one page of skeleton
 * cards in a grid that does not scroll.
 */
@Composable
private fun LiveStreamCatalogLoading(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large)
    ) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.LiveTv,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = "Live Stream",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp
            ),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold
        )
        Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
            repeat(6) {
                Box(
                    modifier = Modifier
                        .size(width = 112.dp, height = 32.dp)
                        .clip(TvShapes.button)
                        .background(TvColors.elevatedSurface)
                )
            }
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(LiveStreamGridColumns),
            verticalArrangement = Arrangement.spacedBy(LiveStreamGridVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(LiveStreamGridHorizontalSpacing),
            userScrollEnabled = false
        ) {
            items(LiveStreamCatalogPageSize) { LiveStreamSkeletonCard() }
        }
    }
}

/**
 * sortedBy is stable, so within each group events keep their source order, and RecentlyAdded
 * returns the list unchanged. LiveFirst needs the status to equal live exactly (ignoring case),
 * while Upcoming matches substrings. For example, a status of "Scheduled soon" counts as upcoming,
 * but "Live now" does not count as live.
 */
private fun List<LiveStreamEventUiModel>.sortWith(sort: LiveStreamSort): List<LiveStreamEventUiModel> {
    return when (sort) {
        LiveStreamSort.RecentlyAdded -> this
        LiveStreamSort.LiveFirst -> sortedBy { if (it.status.equals("live", ignoreCase = true)) 0 else 1 }
        LiveStreamSort.Upcoming -> sortedBy {
            if (
                it.status.contains("upcoming", ignoreCase = true) ||
                it.status.contains("scheduled", ignoreCase = true)
            ) {
                0
            } else {
                1
            }
        }
        // Lowercasing with Locale.ROOT makes the order the same on every device locale. It
        // compares characters, not language collation.
        LiveStreamSort.Alphabetical -> sortedBy { it.title.lowercase(Locale.ROOT) }
    }
}

/**
 * Treats D-pad centre, Enter and numpad Enter as select.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.DirectionCenter ||
        key == Key.Enter ||
        key == Key.NumPadEnter
}

/**
 * One page is six full rows of six columns.
 */
internal const val LiveStreamCatalogPageSize = 36

/**
 * This is how long the skeleton row stays visible before the next page is added.
 */
internal const val LiveStreamCatalogPageDelayMillis = 220L

/**
 * Equal to the column count, so the last visible row triggers the next page.
 */
private const val LiveStreamCatalogPaginationThreshold = 6

internal const val LiveStreamGridColumns = 6

/**
 * Caps the number of category chips. All is not counted in this cap.
 */
private const val MaxCategoryFilters = 8

internal val LiveStreamLandscapeCardWidth = TvDimensions.homeLandscapeCardWidth

private val LiveStreamGridHorizontalSpacing = 18.dp

private val LiveStreamGridVerticalSpacing = 22.dp

internal const val DefaultLiveStreamCatalogError =
    "Unable to load live streams. Please check your connection and try again."
