/*
 * Shows the Movies tab of a TV app: it loads the home content once, keeps the movie cards, and
 * renders them in a six-column grid that is paged, filtered and sorted. MovieCatalogScreen turns
 * the load result into Loading, Empty, Error or Success, and a retry restarts the load. On
 * success, MovieCatalogContent owns the filter, sort, focus and page-count state. It derives the
 * visible slice from them and grows that slice as the user nears the end of the grid.
 * MovieCatalogChip is the focusable pill used for every filter and sort option, and the private
 * string parsers give the sort keys.
 */
package com.quarirel.tv.feature.movie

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
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.HomeUiMapper
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Six full rows of the grid: 36 / MovieGridColumns = 6.
 */
internal const val MovieCatalogPageSize = 36

/**
 * The number of trailing items that trigger the next page, one grid row at six columns; with 36
 * items visible, composing any index from 30 to 35 starts paging.
 */
internal const val MovieCatalogPaginationThreshold = 6

/**
 * Time the skeleton row stays on screen before the next page is added to the visible count.
 */
internal const val MovieCatalogPageDelayMillis = 220L

/**
 * Shared by the real grid, the loading grid, the skeleton row count and the first-column check, so
 * changing it changes all four together.
 */
internal const val MovieGridColumns = 6

private val MovieGridHorizontalSpacing = 18.dp

private val MovieGridVerticalSpacing = 22.dp

/**
 * Focus restore, paging and filtering happen only in the Success branch; the other branches draw
 * static states.
 */
@Composable
fun MovieCatalogScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onMovieSelected: (String) -> Unit,
) {
    // Incremented only by the error state's retry; as the key of produceState, each change cancels
    // the running producer and starts a fresh load.
    var reloadRequest by remember { mutableIntStateOf(0) }
    val state by produceState<MovieCatalogLoadState>(MovieCatalogLoadState.Loading, reloadRequest) {
        // Needed on reloads: without it a retry would keep the old Error on screen until the new
        // result arrives.
        value = MovieCatalogLoadState.Loading
        val result = runCatching {
            // Any exception from loading or mapping ends up in the onFailure branch below, not in
            // a crash.
            val content = HomeRepository().loadHome()
            val home = HomeUiMapper.map(content)
            // Flattens the sections in their order, keeps movie destinations, drops episode
            // entries, and then keeps only the first card for each content id, so a movie listed
            // in two sections carries the first section's title.
            home.sections
                .flatMap { section ->
                    section.items.map { item ->
                        MovieCatalogItem(
                            card = item,
                            sectionTitle = section.title,
                        )
                    }
                }
                .filter { item -> item.card.destination == ContentDestination.Movie }
                // Continue-watching episodes carry an episode id, not a movie id.
                .filter { item -> item.card.playbackContentType != PlaybackContentType.Episode }
                .distinctBy { item -> item.card.contentId }
        }

        // An empty list after filtering becomes Empty rather than a Success with no items, and an
        // exception without a message falls back to a fixed text.
        value = result.fold(
            onSuccess = { movies ->
                if (movies.isEmpty()) MovieCatalogLoadState.Empty else MovieCatalogLoadState.Success(movies)
            },
            onFailure = { error ->
                MovieCatalogLoadState.Error(error.message ?: "Unable to load movies.")
            },
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        contentAlignment = Alignment.TopStart,
    ) {
        // Copied into a local so the smart cast to Error or Success holds while reading message or
        // movies.
        when (val current = state) {
            MovieCatalogLoadState.Loading -> MovieCatalogLoading()
            MovieCatalogLoadState.Empty -> TvEmptyState(
                title = "No movies available",
                message = "New titles will appear here when they are ready.",
            )
            is MovieCatalogLoadState.Error -> TvErrorState(
                title = "Unable to load Movies",
                message = current.message,
                onRetry = { reloadRequest += 1 },
            )

            is MovieCatalogLoadState.Success -> MovieCatalogContent(
                movies = current.movies,
                onTopNavigationSelected = onTopNavigationSelected,
                onMovieSelected = onMovieSelected,
            )
        }
    }
}

@Composable
private fun MovieCatalogContent(
    movies: List<MovieCatalogItem>,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onMovieSelected: (String) -> Unit,
) {
    // This state lives only while the Success branch is shown, so a reload that passes through
    // Loading resets filter, sort, focus and paging.
    var selectedFilter by remember { mutableStateOf(MovieCatalogFilter.All) }
    var selectedSort by remember { mutableStateOf(MovieCatalogSort.RecentlyAdded) }
    // The id of the last focused card, used to give focus back to the same card when it is
    // composed again; null means the first card should take focus.
    var focusedMovieId by remember { mutableStateOf<String?>(null) }
    // Starts at 0, so the first card does not request focus until the effect below has run once.
    var gridFocusRequestKey by remember { mutableIntStateOf(0) }
    // How many filtered items are exposed to the grid; it grows by a page at a time and never goes
    // past the filtered size.
    var visibleCount by remember { mutableIntStateOf(MovieCatalogPageSize) }
    // Serves both as the guard that lets only one page step run at a time and as the switch for
    // the skeleton row.
    var loadingNextPage by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()
    // Sorting runs only when the input list, filter or sort changes, not on every page step or
    // focus change.
    val filteredMovies = remember(movies, selectedFilter, selectedSort) {
        movies
            .filter { movie -> selectedFilter.matches(movie) }
            .sortWith(selectedSort)
    }
    val visibleMovies = filteredMovies.take(visibleCount)
    // For example, 36 visible of 50 filtered gives true, and 50 of 50 gives false.
    val hasMorePages = visibleCount < filteredMovies.size

    // Also runs on first composition, which moves gridFocusRequestKey from 0 to 1 and so lets the
    // first card take focus when the grid first appears. Later runs go back to the first page,
    // forget the focused id and scroll to the top.
    LaunchedEffect(selectedFilter, selectedSort) {
        visibleCount = MovieCatalogPageSize
        focusedMovieId = null
        gridFocusRequestKey += 1
        gridState.scrollToItem(0)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                end = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.Movies,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier.fillMaxWidth(),
        )

        Text(
            text = "Movies",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            color = TvColors.textPrimary,
        )

        MovieCatalogFilterBar(
            selectedFilter = selectedFilter,
            onFilterSelected = { selectedFilter = it },
            selectedSort = selectedSort,
            onSortSelected = { selectedSort = it },
        )

        // The filter bar above stays composed, so the user can still pick another filter from
        // here.
        if (filteredMovies.isEmpty()) {
            TvEmptyState(
                title = "No movies found",
                message = "Try another filter or sort option.",
                modifier = Modifier.weight(1f),
            )
            // Skips the grid, so no grid state or paging runs for an empty result.
            return@Column
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(MovieGridColumns),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = gridState,
            contentPadding = PaddingValues(bottom = TvSpacing.screenVertical),
            horizontalArrangement = Arrangement.spacedBy(MovieGridHorizontalSpacing),
            verticalArrangement = Arrangement.spacedBy(MovieGridVerticalSpacing),
        ) {
            // Keys are content ids, which the distinctBy in the loader keeps unique. isFirstColumn
            // holds for indexes 0, 6, 12 and so on, and shouldRestoreFocus is true for the
            // remembered card, or for index 0 when nothing is remembered and a focus request is
            // pending.
            itemsIndexed(
                items = visibleMovies,
                key = { _, movie -> movie.card.contentId },
            ) { index, movie ->
                MovieGridCard(
                    movie = movie.card,
                    isFirstColumn = index % MovieGridColumns == 0,
                    shouldRestoreFocus = focusedMovieId == movie.card.contentId ||
                        (focusedMovieId == null && index == 0 && gridFocusRequestKey > 0),
                    focusKey = gridFocusRequestKey,
                    onFocused = { focusedMovieId = movie.card.contentId },
                    onClick = { onMovieSelected(movie.card.contentId) },
                )

                // Reveal the next page once an item near the end of the visible list is composed.
                if (hasMorePages && index >= visibleMovies.size - MovieCatalogPaginationThreshold) {
                    // Several trailing items can launch this effect in the same frame; the first
                    // to run sets the flag and the rest return at once. Keying on visibleCount
                    // makes the items still composed launch again after each page step, so paging
                    // keeps going when the grid still sits near the end.
                    LaunchedEffect(visibleCount) {
                        if (!loadingNextPage) {
                            loadingNextPage = true
                            // The flag is cleared even when a filter change or scrolling away
                            // cancels this effect during the delay.
                            try {
                                delay(MovieCatalogPageDelayMillis)
                                // The count is capped at the filtered size: 36 visible of 50 gives
                                // 50, not 72, which makes hasMorePages false and stops paging.
                                visibleCount = (visibleCount + MovieCatalogPageSize).coerceAtMost(filteredMovies.size)
                            } finally {
                                loadingNextPage = false
                            }
                        }
                    }
                }
            }

            // A single row of MovieGridColumns placeholders at the end of the grid. Their keys are
            // strings with a fixed prefix plus the index, kept apart from the content-id keys.
            if (loadingNextPage) {
                items(
                    count = MovieGridColumns,
                    key = { index -> "movie-page-skeleton-$index" },
                    itemContent = MovieCatalogSkeletonItems.nextPageSkeleton,
                )
            }
        }
    }
}

/**
 * Chip clicks only report the choice upward; the state lives in MovieCatalogContent, whose effect
 * then resets paging and focus.
 */
@Composable
private fun MovieCatalogFilterBar(
    selectedFilter: MovieCatalogFilter,
    onFilterSelected: (MovieCatalogFilter) -> Unit,
    selectedSort: MovieCatalogSort,
    onSortSelected: (MovieCatalogSort) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        // The end padding lets the last filter chip scroll clear of the screen edge.
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            contentPadding = PaddingValues(end = TvSpacing.screenHorizontal),
        ) {
            // Filter chips come from the enum's declared order, so adding an entry adds a chip.
            items(MovieCatalogFilter.entries.size) { index ->
                val filter = MovieCatalogFilter.entries[index]
                MovieCatalogChip(
                    label = filter.label,
                    selected = selectedFilter == filter,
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
            // Sort chips sit in a plain Row, so every entry is composed at once and none can be
            // scrolled off.
            MovieCatalogSort.entries.forEach { sort ->
                MovieCatalogChip(
                    label = sort.label,
                    selected = selectedSort == sort,
                    onClick = { onSortSelected(sort) },
                )
            }
        }
    }
}

/**
 * Shared by the filter and sort bars.
 */
@Composable
internal fun MovieCatalogChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The same source goes to clickable and focusable, so collectIsFocusedAsState reflects this
    // chip's D-pad focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val focusScale by animateFloatAsState(
        targetValue = if (focused) 1.05f else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "movieCatalogChipScale",
    )
    // Focus outranks selection: a focused chip that is also selected shows the light focus fill,
    // not the red one.
    val background = when {
        focused -> TvColors.textPrimary.copy(alpha = 0.14f)
        selected -> TvColors.deepRed.copy(alpha = 0.70f)
        else -> TvColors.surfaceBlack.copy(alpha = 0.72f)
    }
    // The shadow comes before the clip and uses clip = false, so the focus glow draws outside the
    // rounded shape while the fill stays inside it. indication is null because scale, shadow and
    // background already show focus.
    val focusModifier = Modifier
        .scale(focusScale)
        .shadow(
            elevation = if (focused) TvElevation.focused else TvElevation.resting,
            shape = TvShapes.button,
            clip = false,
            ambientColor = TvColors.focusGlow,
            spotColor = TvColors.focusGlow,
        )
        .clip(TvShapes.button)
        .background(background)
        .onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                // Only key-up of a select key acts, and returning true consumes it; key-down and
                // other keys return false and pass on.
                onClick()
                true
            } else {
                false
            }
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
        .focusable(interactionSource = interactionSource)

    // The label is set as the content description on the chip's own node, with mergeDescendants
    // turned off.
    Box(
        modifier = focusModifier
            .semantics(mergeDescendants = false) {
                contentDescription = label
            }
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.small),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
            fontWeight = FontWeight.Medium,
            color = if (focused || selected) TvColors.textPrimary else TvColors.textSecondary,
            maxLines = 1,
        )
    }
}

/**
 * Mirrors the layout of MovieCatalogContent, so content appears in the same place once loading
 * ends. The top navigation gets a no-op handler, so tab choices made while loading are ignored.
 */
@Composable
private fun MovieCatalogLoading() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                end = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.Movies,
            onDestinationSelected = {},
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "Movies",
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            color = TvColors.textPrimary,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.Top,
        ) {
            repeat(6) {
                Box(
                    modifier = Modifier
                        .size(width = 96.dp, height = 32.dp)
                        .clip(TvShapes.button)
                        .background(TvColors.elevatedSurface),
                )
            }
        }
        // Scrolling is off because the grid only shows placeholders.
        LazyVerticalGrid(
            columns = GridCells.Fixed(MovieGridColumns),
            horizontalArrangement = Arrangement.spacedBy(MovieGridHorizontalSpacing),
            verticalArrangement = Arrangement.spacedBy(MovieGridVerticalSpacing),
            userScrollEnabled = false,
        ) {
            // One full page of placeholders.
            items(MovieCatalogPageSize, itemContent = MovieCatalogSkeletonItems.loadingSkeleton)
        }
    }
}

/**
 * Every branch except RecentlyAdded returns a new sorted list. The Kotlin sorts used are stable,
 * so items with equal keys keep the order in which they were loaded.
 */
private fun List<MovieCatalogItem>.sortWith(sort: MovieCatalogSort): List<MovieCatalogItem> {
    return when (sort) {
        // The load order: sections in sequence, each section's items in order.
        MovieCatalogSort.RecentlyAdded -> this
        // Compares second to first, so the order is newest year first; items with no year parse as
        // 0 and go last.
        MovieCatalogSort.Newest -> sortedWith { first, second ->
            second.card.metadata.yearValue().compareTo(first.card.metadata.yearValue())
        }
        // Items with no parsable rating score 0.0 and go last.
        MovieCatalogSort.HighestRated -> sortedByDescending { movie -> movie.card.metadata.ratingValue() }
        // Lower-casing with Locale.ROOT gives the same order whatever the device locale is.
        MovieCatalogSort.AZ -> sortedBy { movie -> movie.card.title.lowercase(Locale.ROOT) }
        MovieCatalogSort.MostPopular -> sortedBy { movie -> movie.card.title.lowercase(Locale.ROOT) }
    }
}

/**
 * Returns the first whole four-digit number from 1900 to 2099, or 0 if there is none; "2019 • 2h"
 * gives 2019, while "12019" does not match because the word boundaries reject it.
 */
private fun String.yearValue(): Int {
    return Regex("\\b(19|20)\\d{2}\\b").find(this)?.value?.toIntOrNull() ?: 0
}

// Takes the last single-digit score (optionally with one decimal) found in the metadata.
private fun String.ratingValue(): Double {
    // For example, "PG-13 • 7.8" gives 7.8, because "13" is two digits and fails the boundary, and
    // text with no match gives 0.0.
    return Regex("\\b\\d(?:\\.\\d)?\\b").findAll(this).lastOrNull()?.value?.toDoubleOrNull() ?: 0.0
}

/**
 * The D-pad centre, Enter and numeric-keypad Enter all count as select, so a remote, a keyboard
 * and a keypad all work the chips.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    val pressedKey = key
    return pressedKey == Key.DirectionCenter ||
        pressedKey == Key.Enter ||
        pressedKey == Key.NumPadEnter
}
