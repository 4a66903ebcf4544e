/*
 * Loads home content, keeps only the cards whose destination is a series, and shows a loading,
 * empty, error or catalog view for the result. The load runs inside produceState, keyed on a retry
 * counter, so bumping that counter reruns it from the Loading state. The catalog view keeps
 * filter, sort, paging and focus state. Its filtered, sorted list is cut to a growing visible
 * count, and focusing the last visible card extends that count by one page. Changing the filter or
 * sort resets paging, remembered focus and scroll position before the grid is shown again.
 */
package com.quarirel.tv.feature.series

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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.data.repository.HomeRepository
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.HomeUiMapper
import com.quarirel.tv.feature.home.component.HomeTopNavigation

/**
 * One page is six full rows of the six-column grid. It is also the initial visible count and the
 * number of placeholders on the loading screen.
 */
internal const val SeriesCatalogPageSize = 36

internal const val SeriesCatalogPageDelayMillis = 220L

/**
 * Used when a card gains focus: with a 36-card page the last index is 35, so focusing index 29 or
 * later sets the loading-more flag while more pages remain.
 */
internal const val SeriesCatalogPaginationThreshold = 6

/**
 * Shared by the catalog grid, the loading grid and the skeleton row, so a skeleton row fills
 * exactly one grid row.
 */
internal const val SeriesGridColumns = 6

private val SeriesGridHorizontalSpacing = 18.dp

private val SeriesGridVerticalSpacing = 22.dp

/**
 * Entry point that owns the load and picks which view to show; navigation and selection are passed
 * up through the two callbacks.
 */
@Composable
fun SeriesCatalogScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onSeriesSelected: (contentId: String) -> Unit,
) {
    // Retry bumps this key, which restarts the load below.
    var loadKey by remember { mutableIntStateOf(0) }
    // Keyed on loadKey, so each retry cancels any running load and starts a new one.
    val catalogState by produceState<SeriesCatalogLoadState>(
        initialValue = SeriesCatalogLoadState.Loading,
        loadKey,
    ) {
        // Any exception from loading or mapping becomes an Error state rather than propagating.
        value = SeriesCatalogLoadState.Loading
        // Resetting to Loading first makes a retry show the loading screen again instead of the
        // old error.
        value = runCatching {
            // A new repository is created on every load.
            val homeContent = HomeRepository().loadHome()
            val homeUiState = HomeUiMapper.map(homeContent)
            // Each card is tagged with its section title before filtering. distinctBy keeps the
            // first occurrence, so a series listed in several sections keeps the title of the
            // earliest section. It also keeps contentId unique, which the grid relies on because
            // it uses contentId as item key.
            homeUiState.sections
                .flatMap { section -> section.items.map { card -> SeriesCatalogItem(card, section.title) } }
                .filter { item -> item.card.destination == ContentDestination.Series }
                .distinctBy { item -> item.card.contentId }
        }.fold(
            onSuccess = { series ->
                if (series.isEmpty()) {
                    // Reached when no section holds a series card, which is different from a
                    // filter leaving nothing to show.
                    SeriesCatalogLoadState.Empty
                } else {
                    SeriesCatalogLoadState.Success(series)
                }
            },
            onFailure = { throwable ->
                SeriesCatalogLoadState.Error(throwable.message ?: "Unable to load series.")
            },
        )
    }

    // Fills the screen with the matte background behind every state.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
    ) {
        // Binding the state to a local value lets the Error and Success branches read their fields
        // through smart casts.
        when (val state = catalogState) {
            // The loading view still draws the top navigation, so the user can leave while the
            // load runs.
            SeriesCatalogLoadState.Loading -> SeriesCatalogLoading(onTopNavigationSelected)
            SeriesCatalogLoadState.Empty -> TvEmptyState(
                title = "No series available",
                message = "New shows will appear here when they are ready.",
            )
            is SeriesCatalogLoadState.Error -> TvErrorState(
                title = "Unable to load Series",
                message = state.message,
                onRetry = { loadKey += 1 },
            )
            is SeriesCatalogLoadState.Success -> SeriesCatalogContent(
                series = state.series,
                onTopNavigationSelected = onTopNavigationSelected,
                onSeriesSelected = onSeriesSelected,
            )
        }
    }
}

/**
 * Holds all the catalog's UI state. The visible list is computed from series, then filter, sort
 * and visible count, in that order.
 */
@Composable
private fun SeriesCatalogContent(
    series: List<SeriesCatalogItem>,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onSeriesSelected: (contentId: String) -> Unit,
) {
    // The filter and sort are remembered only here, so a retry that produces a new Success
    // composes this again with fresh defaults.
    var selectedFilter by remember { mutableStateOf(SeriesCatalogFilter.All) }
    var selectedSort by remember { mutableStateOf(SeriesCatalogSort.RecentlyAdded) }
    // Null means no card has been focused since the last reset. While it is null, the first card
    // also carries the top-navigation focus requester.
    var lastFocusedSeriesId by remember { mutableStateOf<String?>(null) }
    // Bumped on every reset and passed to the focus-restore modifier.
    var focusRequestKey by remember { mutableIntStateOf(0) }
    // Grows in steps of one page and is clamped to the filtered size when a new page is added.
    var visibleCount by remember { mutableIntStateOf(SeriesCatalogPageSize) }
    // Shows the skeleton row. It is set on focus near the end of the page and when a new page is
    // requested.
    var isLoadingMore by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()
    val topNavFocusRequester = remember { FocusRequester() }
    // Recomputed only when the source list, filter or sort changes, not when paging or focus state
    // changes.
    val filteredSeries = remember(series, selectedFilter, selectedSort) {
        series
            .filter { item -> selectedFilter.matches(item) }
            .sortWith(selectedSort)
    }
    // Example: with 80 filtered series and visibleCount 36, 36 cards show and hasMore is true.
    // After pages of 72 and then min(108, 80) = 80, hasMore becomes false.
    val paginatedSeries = filteredSeries.take(visibleCount)
    val hasMore = paginatedSeries.size < filteredSeries.size

    // Reset paging, focus and scroll position whenever the filter or sort changes.
    LaunchedEffect(selectedFilter, selectedSort) {
        // These resets run before the suspending scroll, so the new list starts at one page and
        // with no remembered focus even if the scroll is cancelled.
        visibleCount = SeriesCatalogPageSize
        isLoadingMore = false
        lastFocusedSeriesId = null
        focusRequestKey += 1
        // A suspending call. A further filter or sort change restarts the effect and cancels this
        // scroll.
        gridState.scrollToItem(0)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal,
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // The top navigation carries the same requester that the first card borrows until a card
        // has been focused.
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.Series,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(topNavFocusRequester),
        )

        Text(
            text = "Series",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            color = TvColors.textPrimary,
        )

        // Writing either value recomputes filteredSeries and restarts the reset effect above.
        SeriesCatalogFilterBar(
            selectedFilter = selectedFilter,
            onFilterSelected = { selectedFilter = it },
            selectedSort = selectedSort,
            onSortSelected = { selectedSort = it },
        )

        // Reached when the chosen filter leaves no series, even though the loaded list is not
        // empty.
        if (filteredSeries.isEmpty()) {
            TvEmptyState(
                title = "No series found",
                message = "Try another filter or sort option.",
                modifier = Modifier.weight(1f),
            )
        } else {
            // weight(1f) gives the grid the height left under the header and chips, so it scrolls
            // inside that space.
            LazyVerticalGrid(
                columns = GridCells.Fixed(SeriesGridColumns),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = gridState,
                contentPadding = PaddingValues(bottom = TvSpacing.screenVertical),
                verticalArrangement = Arrangement.spacedBy(SeriesGridVerticalSpacing),
                horizontalArrangement = Arrangement.spacedBy(SeriesGridHorizontalSpacing),
            ) {
                // contentId keys stay unique because of the distinctBy done during the load.
                itemsIndexed(
                    items = paginatedSeries,
                    key = { _, item -> item.card.contentId },
                ) { index, item ->
                    SeriesCatalogCard(
                        item = item,
                        onSelected = { onSeriesSelected(item.card.contentId) },
                        modifier = Modifier
                            .then(
                                if (index == 0 && lastFocusedSeriesId == null) {
                                    // Attached only to index 0, and only while no card has been
                                    // focused since the last reset.
                                    Modifier.focusRequester(topNavFocusRequester)
                                } else {
                                    Modifier
                                },
                            )
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    // Recorded on every focus gain so the restore modifier can
                                    // find this card again after recomposition.
                                    lastFocusedSeriesId = item.card.contentId
                                    // Recomputed on each focus gain, so moving focus back up
                                    // clears the flag. Example: 72 visible cards of 80, focus at
                                    // index 65 or later sets it, since 65 >= 71 - 6.
                                    isLoadingMore = hasMore &&
                                        index >= paginatedSeries.lastIndex - SeriesCatalogPaginationThreshold
                                }
                            }
                            .restoreSeriesFocusIfNeeded(
                                item = item,
                                index = index,
                                lastFocusedSeriesId = lastFocusedSeriesId,
                                focusRequestKey = focusRequestKey,
                            )
                            .then(
                                if (hasMore && index == paginatedSeries.lastIndex) {
                                    // Only the last visible card gets this, and only while more
                                    // remain. The callback shows the skeleton row, then grows the
                                    // count, clamped so 72 + 36 against 80 total gives 80.
                                    Modifier.nextSeriesPageOnFocus(
                                        visibleCount = visibleCount,
                                        totalCount = filteredSeries.size,
                                        onNextPage = {
                                            isLoadingMore = true
                                            visibleCount = (
                                                visibleCount + SeriesCatalogPageSize
                                                ).coerceAtMost(filteredSeries.size)
                                        },
                                    )
                                } else {
                                    Modifier
                                },
                            ),
                    )
                }

                if (isLoadingMore) {
                    // Adds one full row of placeholders under the cards. Their string keys use the
                    // index and are separate from the card keys.
                    items(
                        count = SeriesGridColumns,
                        key = { index -> "series-page-skeleton-$index" },
                    ) {
                        SeriesCatalogPageSkeletonItem(it)
                    }
                }
            }
        }
    }
}

/**
 * Shows the filter chips in a lazy row and the sort chips in a plain row beneath it; it holds no
 * state and only reports choices upward.
 */
@Composable
private fun SeriesCatalogFilterBar(
    selectedFilter: SeriesCatalogFilter,
    onFilterSelected: (SeriesCatalogFilter) -> Unit,
    selectedSort: SeriesCatalogSort,
    onSortSelected: (SeriesCatalogSort) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
        LazyRow(
            contentPadding = PaddingValues(end = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        ) {
            // Filters appear in the order their enum entries are declared.
            items(SeriesCatalogFilter.entries.size) { index ->
                val filter = SeriesCatalogFilter.entries[index]
                SeriesCatalogChip(
                    label = filter.label,
                    selected = filter == selectedFilter,
                    onClick = { onFilterSelected(filter) },
                )
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Sort",
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                ),
                fontWeight = FontWeight.Medium,
                color = TvColors.textPrimary.copy(alpha = 0.62f),
            )
            // A plain Row composes every sort chip at once, unlike the lazy filter row.
            SeriesCatalogSort.entries.forEach { sort ->
                SeriesCatalogChip(
                    label = sort.label,
                    selected = sort == selectedSort,
                    onClick = { onSortSelected(sort) },
                )
            }
        }
    }
}

/**
 * A focusable chip whose focus drives its scale, shadow, background and text color.
 */
@Composable
internal fun SeriesCatalogChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The same source is given to clickable and focusable, so isFocused reflects the chip's own
    // focus.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.05f else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "seriesCatalogChipScale",
    )
    // Focus is checked before selection, so a focused selected chip shows the neutral highlight
    // rather than the red one.
    val background = when {
        isFocused -> TvColors.textPrimary.copy(alpha = 0.14f)
        selected -> TvColors.deepRed.copy(alpha = 0.7f)
        else -> TvColors.surfaceBlack.copy(alpha = 0.72f)
    }

    // The shadow comes before the clip and is drawn with clip = false, so the focus glow stays
    // outside the rounded shape.
    Box(
        modifier = Modifier
            .scale(scale)
            .shadow(
                elevation = if (isFocused) {
                    TvElevation.focused
                } else {
                    TvElevation.resting
                },
                shape = TvShapes.button,
                clip = false,
                ambientColor = TvColors.focusGlow,
                spotColor = TvColors.focusGlow,
            )
            .clip(TvShapes.button)
            .background(background)
            // Activate the chip when a TV select key is released.
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    // Returning true consumes the key-up so it is not dispatched further down the
                    // chain.
                    onClick()
                    true
                } else {
                    // Other keys are passed on, so directional navigation still moves focus.
                    false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = label }
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.small),
        contentAlignment = Alignment.Center,
    ) {
        // One line only, so long labels cannot make a chip taller.
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
            fontWeight = FontWeight.Medium,
            color = if (isFocused || selected) TvColors.textPrimary else TvColors.textSecondary,
            maxLines = 1,
        )
    }
}

/**
 * Placeholder layout that mirrors the catalog header and grid. Its top navigation has no focus
 * requester.
 */
@Composable
private fun SeriesCatalogLoading(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal,
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.Series,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "Series",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            color = TvColors.textPrimary,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
            // Six fixed-size boxes stand in for the chip row.
            repeat(6) {
                Box(
                    modifier = Modifier
                        .size(width = 96.dp, height = 32.dp)
                        .clip(TvShapes.button)
                        .background(TvColors.elevatedSurface),
                )
            }
        }
        // Scrolling is disabled because the grid holds only placeholders.
        LazyVerticalGrid(
            columns = GridCells.Fixed(SeriesGridColumns),
            verticalArrangement = Arrangement.spacedBy(SeriesGridVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(SeriesGridHorizontalSpacing),
            userScrollEnabled = false,
        ) {
            // Draws one page of placeholders, 36 cells in six rows.
            items(SeriesCatalogPageSize) { SeriesCatalogLoadingSkeletonItem(it) }
        }
    }
}

/**
 * Returns a new sorted list, except RecentlyAdded, which keeps the load order and returns the same
 * list. Kotlin's sortedBy is stable, so ties keep that order.
 */
private fun List<SeriesCatalogItem>.sortWith(sort: SeriesCatalogSort): List<SeriesCatalogItem> =
    when (sort) {
        SeriesCatalogSort.RecentlyAdded -> this
        // Series with no recognizable year get 0 and sort last.
        SeriesCatalogSort.Newest -> sortedByDescending { it.card.metadata.yearValue() }
        // Both options sort by lowercase title in ascending order.
        SeriesCatalogSort.AZ,
        SeriesCatalogSort.MostPopular,
        -> sortedBy { it.card.title.lowercase() }

        // Series with no parsable rating get 0.0 and sort last.
        SeriesCatalogSort.HighestRated -> sortedByDescending { it.card.metadata.ratingValue() }
    }

/**
 * Example: "2019 | 3 Seasons | TV-14" gives "2019  |  3 Seasons". With no season count the text
 * "Series" takes its place, so the result is never empty.
 */
internal fun ContentCardUiModel.seriesMetadata(): String {
    // A year of 0 means none was found, so it is dropped from the output.
    val year = metadata.yearValue().takeIf { it > 0 }?.toString()
    val seasons = Regex("""\b\d+\s+seasons?\b""", RegexOption.IGNORE_CASE)
        .find(metadata)
        ?.value
        ?: "Series"
    // listOfNotNull removes the missing year before joining.
    return listOfNotNull(year, seasons).joinToString("  |  ")
}

/**
 * Takes the first standalone four-digit number starting with 19 or 20, so "1998" gives 1998,
 * "2150" is skipped, and no match gives 0.
 */
private fun String.yearValue(): Int = Regex("""\b(19|20)\d{2}\b""").find(this)?.value?.toIntOrNull() ?: 0

/**
 * Takes the last standalone single digit, with an optional single decimal. In "2019 | 3 Seasons |
 * 8.4" the year does not match, "3" does, and the last match, 8.4, is returned. No match gives
 * 0.0.
 */
private fun String.ratingValue(): Double =
    Regex("""\b\d(?:\.\d)?\b""").findAll(this).lastOrNull()?.value?.toDoubleOrNull() ?: 0.0
