/*
 * Loads the home sections, keeps only the cards that a text match places in a My List source, and
 * shows them in a six-column TV grid under a row of category chips. MyListScreen holds the load
 * state and restarts loading whenever the retry counter changes. MyListContent holds the category,
 * the focused card, the number of revealed items and the skeleton flag, and pages through the
 * filtered list in steps of 36 items. toMyListItem and resolveMyListSource decide whether each
 * card is kept and which source it gets.
 */
package com.quarirel.tv.feature.mylist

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
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.HomeUiMapper
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import kotlinx.coroutines.delay

/**
 * Number of filtered items revealed per page, which is six full rows at six columns. The loading
 * grid also shows this many skeletons.
 */
internal const val MyListPageSize = 36
/**
 * Shared by both grids, the first-column check and the size of the page skeleton row, so one page
 * skeleton fills exactly one row.
 */
internal const val MyListGridColumns = 6
/**
 * A page load starts once an item within the last six revealed indices is composed. With 36 items
 * revealed, that is indices 30 to 35, the last row.
 */
private const val MyListPaginationThreshold = 6
/**
 * How long the skeleton row stays up before the next page is revealed.
 */
internal const val MyListPageDelayMillis = 220L

/**
 * Both spacings are used by the content grid and the loading grid, so the two grids lay out the
 * same way.
 */
private val MyListGridHorizontalSpacing = 18.dp
private val MyListGridVerticalSpacing = 22.dp

/**
 * Top-level My List screen. It turns the load state into a loading layout, an empty state, an
 * error state with retry, or the content, and passes both navigation callbacks through to the
 * content.
 */
@Composable
fun MyListScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onContentSelected: (ContentDestination, String) -> Unit
) {
    // Runs once per entry into the composition and again on Retry. Items are de-duplicated by
    // destination and content id, keeping the first section's copy, so that section decides the
    // item's source.
    var reloadRequest by remember { mutableIntStateOf(0) }
    val state by produceState<MyListLoadState>(MyListLoadState.Loading, reloadRequest) {
        // Without this reset, a retry would keep showing the previous Error while the new load
        // runs.
        value = MyListLoadState.Loading
        // Any exception from loading, mapping or de-duplication ends up in onFailure. An exception
        // without a message falls back to the fixed text.
        value = runCatching {
            HomeUiMapper.map(HomeRepository().loadHome())
                .sections
                .flatMap { section ->
                    section.items.mapNotNull { item ->
                        item.toMyListItem(sectionTitle = section.title, sectionId = section.id)
                    }
                }
                .distinctBy { "${it.destination}-${it.contentId}" }
        }.fold(
            onSuccess = { if (it.isEmpty()) MyListLoadState.Empty else MyListLoadState.Success(it) },
            onFailure = { MyListLoadState.Error(it.message ?: "Unable to load My List.") }
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        contentAlignment = Alignment.TopStart
    ) {
        // The delegated state is copied into a local value so that the is-checks smart-cast it and
        // current.message and current.items can be read.
        when (val current = state) {
            MyListLoadState.Loading -> MyListLoading()
            // Empty here means no card was kept at all. An empty result for a single category is
            // handled inside MyListContent, which keeps the chips visible.
            MyListLoadState.Empty -> TvEmptyState(
                title = "My List is empty.",
                message = "Movies and series you save or continue watching will appear here."
            )
            is MyListLoadState.Error -> TvErrorState(
                title = "Unable to load My List",
                message = current.message,
                onRetry = { reloadRequest += 1 }
            )
            is MyListLoadState.Success -> MyListContent(
                list = current.items,
                onTopNavigationSelected = onTopNavigationSelected,
                onContentSelected = onContentSelected
            )
        }
    }
}

/**
 * Lays out navigation, title, chips and the paged grid for the loaded items. All paging and focus
 * state lives here, so it resets to its initial values whenever a retry swaps this content out for
 * the loading layout.
 */
@Composable
private fun MyListContent(
    list: List<MyListItemUiModel>,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onContentSelected: (ContentDestination, String) -> Unit
) {
    // remember, not rememberSaveable, so the chosen category returns to All whenever this content
    // leaves the composition.
    var category by remember { mutableStateOf(MyListCategory.All) }
    // Holds the focused card's section-prefixed id. Null means the card at index 0 is the one
    // asked to restore focus.
    var focusedItemId by remember { mutableStateOf<String?>(null) }
    // Passed to every card as restoreKey. Each category change produces a new value.
    var focusRequestKey by remember { mutableIntStateOf(0) }
    // May exceed the filtered size. take() and the minOf below keep the number of shown items
    // within the list.
    var visibleCount by remember { mutableIntStateOf(MyListPageSize) }
    // Shows the page skeleton row and also works as a lock, so only one pagination effect waits at
    // a time.
    var showSkeleton by remember { mutableStateOf(false) }
    val gridState = rememberLazyGridState()
    val topNavigationFocusRequester = remember { FocusRequester() }
    // Filtering is recomputed only when the list or the category changes, not on every page step.
    val filtered = remember(list, category) { list.filter { category.matches(it) } }
    val visibleItems = filtered.take(visibleCount)
    // Example: with 50 filtered items and 36 revealed this is true. After one page, minOf(72, 50)
    // gives 50 and this turns false.
    val hasMore = visibleCount < filtered.size

    // Also runs on the first composition, so the initial state already has a new key, a null focus
    // and the grid at the top.
    LaunchedEffect(category) {
        visibleCount = MyListPageSize
        focusedItemId = null
        focusRequestKey += 1
        // scrollToItem suspends. A quick second category change cancels this run and starts a new
        // one.
        gridState.scrollToItem(0)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large)
    ) {
        // The same requester is handed to every card.
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.MyList,
            onDestinationSelected = onTopNavigationSelected,
            focusRequester = topNavigationFocusRequester,
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = "My List",
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp
            )
        )
        MyListCategoryBar(
            selected = category,
            onSelected = { category = it }
        )
        // Only the grid is swapped for the empty state, so the user can still pick another
        // category.
        if (filtered.isEmpty()) {
            TvEmptyState(
                title = "My List is empty.",
                message = "Movies and series you save or continue watching will appear here.",
                modifier = Modifier.weight(1f)
            )
        } else {
            // weight(1f) gives the grid the height left over in the Column, so it scrolls inside
            // that space.
            LazyVerticalGrid(
                columns = GridCells.Fixed(MyListGridColumns),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                state = gridState,
                contentPadding = PaddingValues(bottom = TvSpacing.screenVertical),
                verticalArrangement = Arrangement.spacedBy(MyListGridVerticalSpacing),
                horizontalArrangement = Arrangement.spacedBy(MyListGridHorizontalSpacing)
            ) {
                // Keys are "sectionId-cardId", so grid items keep their identity as pages are
                // appended.
                itemsIndexed(
                    items = visibleItems,
                    key = { _, item -> item.id }
                ) { index, item ->
                    // With no focused id, the first card takes focus after a category change.
                    MyListContentCard(
                        item = item,
                        isFirstColumn = index % MyListGridColumns == 0,
                        shouldRestoreFocus = focusedItemId == item.id ||
                            (focusedItemId == null && index == 0),
                        restoreKey = focusRequestKey,
                        topNavigationFocusRequester = topNavigationFocusRequester,
                        onFocused = { focusedItemId = item.id },
                        onClick = { onContentSelected(item.destination, item.contentId) }
                    )
                    // Loads the next page once focus nears the end of the rendered items.
                    if (hasMore && index >= visibleItems.size - MyListPaginationThreshold) {
                        // Several items in the last row compose this effect at once. The first one
                        // to run sets showSkeleton and the rest see it set and return. Keying on
                        // visibleCount restarts the effects once a page has been added. The lazy
                        // grid only composes items near the viewport, so scrolling close to the
                        // end is what starts a load.
                        LaunchedEffect(visibleCount) {
                            if (!showSkeleton) {
                                showSkeleton = true
                                // The flag is cleared even when a category change or scrolling
                                // away cancels this effect during the delay.
                                try {
                                    delay(MyListPageDelayMillis)
                                    // Reads the current visibleCount and filtered size when the
                                    // delay ends. Example: 36 revealed of 50 becomes 50, not 72.
                                    visibleCount = minOf(visibleCount + MyListPageSize, filtered.size)
                                } finally {
                                    showSkeleton = false
                                }
                            }
                        }
                    }
                }
                // The six placeholder cells come after the real items and fill the row below them.
                // Their string keys cannot collide with card ids, which include a section prefix.
                if (showSkeleton) {
                    items(
                        count = MyListGridColumns,
                        key = { "my-list-page-skeleton-$it" },
                        itemContent = pageSkeletonItem
                    )
                }
            }
        }
    }
}

/**
 * Horizontal chip row with one chip per MyListCategory entry, shown in declaration order.
 * Selecting a chip only reports the entry, and the caller stores it.
 */
@Composable
private fun MyListCategoryBar(
    selected: MyListCategory,
    onSelected: (MyListCategory) -> Unit
) {
    // The end padding lets the last chip scroll clear of the screen edge.
    LazyRow(
        contentPadding = PaddingValues(end = TvSpacing.screenHorizontal),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)
    ) {
        items(MyListCategory.entries.size) { index ->
            val item = MyListCategory.entries[index]
            MyListCategoryChip(
                label = item.label,
                selected = selected == item,
                onClick = { onSelected(item) }
            )
        }
    }
}

/**
 * Focusable, clickable pill that can be shown as focused or as selected.
 */
@Composable
internal fun MyListCategoryChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The same interaction source is given to clickable and focusable, so this flag follows the
    // chip's own focus.
    val focused by interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.05f else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "myListChipScale"
    )
    // Focus takes priority, so a focused chip shows the focus tint even when it is the selected
    // category.
    val backgroundColor = when {
        focused -> TvColors.textPrimary.copy(alpha = 0.14f)
        selected -> TvColors.deepRed.copy(alpha = 0.70f)
        else -> TvColors.surfaceBlack.copy(alpha = 0.72f)
    }
    // Order matters here. scale comes first so the shadow and clip grow with it. clip comes before
    // background so the fill is rounded. The key handler sits above clickable so it sees the key
    // first.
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
            .background(backgroundColor)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    // Returning true consumes the key-up before clickable further down can react
                    // to it.
                    onClick()
                    true
                } else {
                    // Other keys, such as D-pad directions, pass through so focus can still move.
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
            color = if (focused || selected) TvColors.textPrimary else TvColors.textSecondary,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        )
    }
}

/**
 * Placeholder laid out like MyListContent, with the same padding, navigation and title, and blocks
 * standing in for the chips and cards.
 */
@Composable
private fun MyListLoading() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = TvSpacing.screenHorizontal,
                top = TvSpacing.xLarge,
                end = TvSpacing.screenHorizontal,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large)
    ) {
        // No requester is given and selection is a no-op, so choosing a destination while loading
        // does nothing.
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.MyList,
            onDestinationSelected = {},
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = "My List",
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 30.sp,
                lineHeight = 36.sp
            )
        )
        Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
            // Six chip blocks, a fixed count that does not depend on MyListCategory.
            repeat(6) {
                Box(
                    modifier = Modifier
                        .size(120.dp, 32.dp)
                        .clip(TvShapes.button)
                        .background(TvColors.elevatedSurface)
                )
            }
        }
        // Scrolling is turned off. The skeletons are only a placeholder.
        LazyVerticalGrid(
            columns = GridCells.Fixed(MyListGridColumns),
            verticalArrangement = Arrangement.spacedBy(MyListGridVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(MyListGridHorizontalSpacing),
            userScrollEnabled = false
        ) {
            // One page worth of skeleton cells, 36 at six per row.
            items(MyListPageSize, itemContent = loadingSkeletonItem)
        }
    }
}

/**
 * Turns a home card into a My List item, or returns null to drop it.
 */
private fun ContentCardUiModel.toMyListItem(
    sectionTitle: String,
    sectionId: String
): MyListItemUiModel? {
    // Cards with no recognised source are dropped here, so they never reach My List. So are
    // continue-watching episodes: their id is an episode id, which no details screen opens.
    if (playbackContentType == PlaybackContentType.Episode) return null
    val source = resolveMyListSource(sectionTitle, sectionId) ?: return null
    // The section prefix gives the same card id a different item id in each section. isPurchased
    // and isFavorite both come from the single source, so at most one of them is true.
    return MyListItemUiModel(
        id = "$sectionId-${id}",
        contentId = contentId,
        destination = destination,
        title = title,
        metadata = metadata,
        posterUrl = imageUrl,
        placeholder = image,
        progressPercent = progressPercent,
        isPurchased = source == MyListSource.Purchased,
        isFavorite = source == MyListSource.Favorite,
        source = source
    )
}

/**
 * Picks the source by searching lowercased text from the section title, section id, and the card's
 * title, metadata and description. Returns null when nothing matches.
 */
private fun ContentCardUiModel.resolveMyListSource(
    sectionTitle: String,
    sectionId: String
): MyListSource? {
    val context = listOf(sectionTitle, sectionId, title, metadata, description)
        .joinToString(" ")
        .lowercase()
    // The first matching branch wins. Example: a card in "Saved Movies" whose metadata says
    // "Favorite" becomes Favorite. "saved movie" also matches "saved movies" because this is a
    // substring test. A plain "My List" title falls to the generic branch, where destination
    // Series gives SavedSeries and anything else gives SavedMovie.
    return when {
        // A resumable card counts as ContinueWatching whatever its text says.
        canResume || "continue watching" in context -> MyListSource.ContinueWatching
        "favorite" in context -> MyListSource.Favorite
        "purchase" in context || "owned" in context -> MyListSource.Purchased
        "saved series" in context || "watchlist series" in context -> MyListSource.SavedSeries
        "saved movie" in context || "watchlist movie" in context -> MyListSource.SavedMovie
        "recently watched" in context || "history" in context -> MyListSource.RecentlyWatched
        "my list" in context || "watchlist" in context || "saved" in context ->
            if (destination == ContentDestination.Series) MyListSource.SavedSeries else MyListSource.SavedMovie
        else -> null
    }
}

/**
 * True for D-pad center, Enter and numpad Enter.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
}
