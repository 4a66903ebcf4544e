/*
 * Lays out the TV search screen as one lazy column: navigation, header, a text field with an
 * on-screen keyboard, trending and recent search chips, then one section chosen by the view
 * model's state. Query edits from the text field, keys and chips go to
 * SearchViewModel.onQueryChanged, and submissions go to searchNow. Recent searches live only in
 * this composition as a snapshot list, which rememberRecentSearch keeps newest first and capped.
 * Results appear as landscape cards in a fixed-column grid of bounded height. The grid reports
 * focus to the view model and gets back its last focused id, so a matching card can be asked to
 * restore focus.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.ContentRowSkeleton
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.ContentDestination
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.LandscapeContentCard
import com.quarirel.tv.feature.movie.MovieCatalogChip
import com.quarirel.tv.feature.series.isTvSelectKey

/**
 * Cap on the recent list. Adding a ninth distinct entry makes rememberRecentSearch drop the
 * oldest.
 */
private const val MaxRecentSearches = 8
/**
 * Results fill rows of six, so 13 results lay out as rows of 6, 6 and 1.
 */
private const val SearchResultsGridColumns = 6
private val SearchResultsGridMaxHeight = 720.dp
/**
 * Side of the square single-character keys, and the minimum height of the wider action keys.
 */
private val SearchKeySize = 40.dp

/**
 * Each string is one keyboard row, and each character becomes a key that appends itself. The rows
 * hold 13, 13 and 10 keys, and a row of action keys follows them.
 */
private val SearchKeyboardRows = listOf("ABCDEFGHIJKLM", "NOPQRSTUVWXYZ", "1234567890")

/**
 * Fixed labels, the same on every visit, not derived from any data.
 */
internal val TrendingSearches = listOf("Action", "Drama", "Comedy", "Thriller", "Sci-Fi", "Family")

/**
 * onOpenContent receives the result type and id of a selected card, and viewModel defaults to the
 * instance scoped to the current owner.
 */
@Composable
fun SearchScreen(
    onTopLevelNavigate: (HomeTopNavigationDestination) -> Unit,
    onOpenContent: (SearchResultTypeUiModel, String) -> Unit,
    viewModel: SearchViewModel = viewModel(),
) {
    // Reading uiState here recomposes the screen on each emission, and collection pauses while the
    // lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Held only in composition and never passed to the view model, so the list is lost when this
    // screen leaves composition.
    val recentSearches = remember { mutableStateListOf<String>() }
    // Remembered so the text field and any focus request share one requester object across
    // recompositions.
    val searchFocusRequester = remember { FocusRequester() }
    val firstResultFocusRequester = remember { FocusRequester() }

    // Every item has a stable key, so sections can appear or disappear without the others losing
    // their item state.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // Each helper returns an item lambda, which is invoked at once with the current
        // LazyItemScope.
        item(key = "top-navigation") { SearchTopNavigationItem(onTopLevelNavigate)(this) }
        item(key = "header", content = SearchScreenParts.headerItem)
        item(key = "input") {
            SearchInputItem(
                uiState.query,
                searchFocusRequester,
                viewModel::onQueryChanged,
                viewModel::searchNow,
                recentSearches,
            )(this)
        }
        item(key = "keyboard") {
            SearchKeyboardItem(uiState.query, viewModel::onQueryChanged, viewModel::searchNow, recentSearches)(this)
        }
        item(key = "trending") { TrendingSearchChipsItem(viewModel::onQueryChanged, recentSearches)(this) }
        // Reading the snapshot list here rebuilds the item list when its first entry arrives.
        if (recentSearches.isNotEmpty()) {
            item(key = "recent") { RecentSearchChipsItem(recentSearches, viewModel::onQueryChanged)(this) }
        }
        // At most one state section follows the chips. Each state has its own key, so a state
        // change replaces the item rather than reusing it.
        when (val state = uiState) {
            is SearchUiState.EmptyQuery -> item(key = "hint", content = SearchScreenParts.hintItem)
            is SearchUiState.Loading -> item(key = "skeleton", content = SearchScreenParts.skeletonItem)
            is SearchUiState.Empty -> item(key = "empty", content = SearchScreenParts.emptyResultsItem)
            is SearchUiState.Error -> item(key = "error") { SearchErrorItem(state, viewModel::retry)(this) }
            is SearchUiState.Success -> item(key = "results") {
                // Movies come before series in one list. lastFocusedResultId is passed as a
                // lambda, so it is read when the item content runs, not when the column is built.
                SearchResultsItemContent(
                    results = state.movies + state.series,
                    lastFocusedResultId = { viewModel.lastFocusedResultId },
                    firstResultFocusRequester = firstResultFocusRequester,
                    onResultFocused = viewModel::onResultFocused,
                    onResultSelected = onOpenContent,
                )(this)
            }
        }
        // Leaves a gap of the screen's vertical inset below the last section.
        item(key = "bottom-space", content = SearchScreenParts.bottomSpaceItem)
    }
}

/**
 * Fixed 30/36 sp sizes override the theme headline sizes.
 */
@Composable
internal fun SearchHeader(modifier: Modifier = Modifier) {
    Text(
        text = "Search",
        modifier = modifier.padding(horizontal = TvSpacing.screenHorizontal),
        style = MaterialTheme.typography.headlineLarge.copy(fontSize = 30.sp, lineHeight = 36.sp),
        fontWeight = FontWeight.SemiBold,
        color = TvColors.textPrimary,
    )
}

/**
 * Shown only while the state is EmptyQuery, through SearchScreenParts.hintItem.
 */
@Composable
internal fun SearchHint(modifier: Modifier = Modifier) {
    Text(
        text = "Search movies and series by title or keyword.",
        modifier = modifier.padding(horizontal = TvSpacing.screenHorizontal),
        style = MaterialTheme.typography.bodyMedium,
        color = TvColors.textSecondary,
    )
}

/**
 * Placeholder row shown while loading, sized like home landscape cards at 16:9.
 */
@Composable
internal fun SearchSkeletonGrid(modifier: Modifier = Modifier) {
    ContentRowSkeleton(
        posterWidth = TvDimensions.homeLandscapeCardWidth,
        artworkAspectRatio = 16f / 9f,
        startPadding = TvSpacing.screenHorizontal,
        endPadding = TvSpacing.screenHorizontal,
        modifier = modifier,
    )
}

/**
 * Chip labels must be distinct, because each label is its own lazy key and duplicate keys are
 * rejected by the row.
 */
@Composable
internal fun SearchChipSection(
    title: String,
    chips: List<String>,
    onChipSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Built once per composition of the section, then invoked with each index to draw the chip at
    // that position.
    val chipContent = SearchChipItemContent(chips, onChipSelected)
    Column(
        modifier = modifier.padding(horizontal = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp, lineHeight = 16.sp),
            fontWeight = FontWeight.Medium,
            color = TvColors.textPrimary.copy(alpha = 0.62f),
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
            items(
                count = chips.size,
                key = SearchChipKeySelector({ it }, chips),
                contentType = SearchChipContentTypeSelector(SearchChipNoContentType, chips),
            ) { index -> chipContent(this, index) }
        }
    }
}

/**
 * Search chips never show a selected state; they only forward clicks.
 */
@Composable
internal fun SearchChip(label: String, onClick: () -> Unit) {
    MovieCatalogChip(label = label, selected = false, onClick = onClick)
}

/**
 * Every edit goes straight to onQueryChanged and the field shows only the query it is given, so
 * the text stays whatever the caller keeps.
 */
@Composable
internal fun SearchInputRow(
    query: String,
    searchFocusRequester: FocusRequester,
    onQueryChanged: (String) -> Unit,
    onSearchSubmitted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .padding(horizontal = TvSpacing.screenHorizontal)
            .fillMaxWidth()
            .background(TvColors.surfaceBlack, TvShapes.button)
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.medium),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SearchScreenParts.inputSearchIcon()
        // weight(1f) gives the field all the width the two icons leave.
        BasicTextField(
            value = query,
            onValueChange = onQueryChanged,
            modifier = Modifier
                .weight(1f)
                .focusRequester(searchFocusRequester)
                .semantics { contentDescription = "Search input" },
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = TvColors.textPrimary),
            cursorBrush = SolidColor(TvColors.textPrimary),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearchSubmitted() }),
        )
        SearchScreenParts.micIcon()
    }
}

/**
 * Holds no state: each key builds the new query from the query given at this composition. With
 * "AB", pressing C sends "ABC".
 */
@Composable
internal fun TvSearchKeyboard(
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearchSubmitted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(horizontal = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
    ) {
        SearchKeyboardRows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.xSmall)) {
                row.forEach { key ->
                    SearchKey(label = key.toString(), onClick = { onQueryChanged(query + key) }) {
                        Text(text = key.toString(), color = TvColors.textPrimary, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.xSmall)) {
            // Appends even to an empty or blank query: "" becomes " ".
            SearchKey(label = "Space", onClick = { onQueryChanged("$query ") }) {
                Text(text = "Space", color = TvColors.textPrimary, fontWeight = FontWeight.Medium)
            }
            // dropLast on an empty query returns "", so Backspace then sends "" again.
            SearchKey(label = "Backspace", onClick = { onQueryChanged(query.dropLast(1)) }) {
                SearchScreenParts.backspaceKeyIcon()
            }
            SearchKey(label = "Clear", onClick = { onQueryChanged("") }) {
                SearchScreenParts.clearKeyIcon()
            }
            // Submits without changing the query.
            SearchKey(label = "Search", onClick = onSearchSubmitted) {
                SearchScreenParts.searchKeyIcon()
            }
        }
    }
}

/**
 * The label drives both the key's shape and its spoken description.
 */
@Composable
private fun SearchKey(label: String, onClick: () -> Unit, content: @Composable () -> Unit) {
    // One remembered source feeds both the focus state and the clickable, so both see the same
    // interactions.
    val interactionSource = remember { MutableInteractionSource() }
    // The narrow glow of chips, and no side padding on a one-character key, leave its face room
    // for the character.
    val focusState = rememberTvFocusState(interactionSource, glowPadding = TvSpacing.xSmall)
    Box(
        modifier = Modifier
            .heightIn(min = SearchKeySize)
            .then(if (label.length == 1) Modifier.size(SearchKeySize) else Modifier)
            .tvFocusable(focusState, TvShapes.button, TvColors.surfaceBlack)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            // The focus target of tvFocusable, not the clickable, holds the focus, so a released
            // TV select key clicks here.
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .semantics { contentDescription = label }
            .padding(horizontal = if (label.length == 1) TvSpacing.none else TvSpacing.small),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Puts the trimmed query first in the recent searches, without duplicates, keeping the newest
 * eight. A blank query is not kept.
 */
internal fun rememberRecentSearch(query: String, recentSearches: SnapshotStateList<String>) {
    val recent = query.trim()
    if (recent.isBlank()) return
    // Removal is case-sensitive, so "Action" and "action" are both kept. For ["b", "a"] and " a ",
    // the trimmed "a" is removed, giving ["b"], then inserted first, giving ["a", "b"].
    recentSearches.remove(recent)
    recentSearches.add(0, recent)
    // Adding to a full list of eight makes nine, so the loop removes the oldest entry once.
    while (recentSearches.size > MaxRecentSearches) recentSearches.removeAt(recentSearches.lastIndex)
}

@Composable
internal fun SearchResultsGrid(
    results: List<SearchResultUiModel>,
    lastFocusedResultId: String?,
    firstResultFocusRequester: FocusRequester,
    onResultFocused: (String) -> Unit,
    onResultSelected: (SearchResultTypeUiModel, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same list fills both parameters; the content lambda looks up each result by grid index.
    val itemContent = SearchResultsGridItemContent(
        items = results,
        results = results,
        firstResultFocusRequester = firstResultFocusRequester,
        restoredResultId = lastFocusedResultId,
        onResultFocused = onResultFocused,
        onResultSelected = onResultSelected,
    )
    // Bounded height, because the grid scrolls inside the screen's own lazy column.
    LazyVerticalGrid(
        columns = GridCells.Fixed(SearchResultsGridColumns),
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = SearchResultsGridMaxHeight),
        contentPadding = PaddingValues(horizontal = TvSpacing.screenHorizontal),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // Keys join type and id, so a movie and a series with the same id don't collide. Ids must
        // still be unique within a type, and every item spans one column.
        items(
            count = results.size,
            key = SearchResultsGridKeyFn({ "${it.type}-${it.id}" }, results),
            span = SearchResultsGridSpanFn({ GridItemSpan(1) }, results),
            contentType = SearchResultsGridContentTypeFn(SearchResultsGridNoContentType, results),
        ) { index -> itemContent(this, index) }
    }
}

/**
 * Maps a search result onto the home card model, so the home landscape card can be reused. The
 * result id fills both id and contentId, and the description stays empty.
 */
@Composable
internal fun SearchResultCard(
    result: SearchResultUiModel,
    restoreFocus: Boolean,
    onFocused: () -> Unit,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rebuilt only when result stops being equal to the previous one.
    val card = remember(result) {
        ContentCardUiModel(
            id = result.id,
            contentId = result.id,
            destination = when (result.type) {
                SearchResultTypeUiModel.Movie -> ContentDestination.Movie
                SearchResultTypeUiModel.Series -> ContentDestination.Series
            },
            title = result.title,
            metadata = result.metadata,
            description = "",
            image = result.image,
            imageUrl = result.posterUrl,
            backdropUrl = result.backdropUrl,
        )
    }
    // restoreFocus passes through unchanged as shouldRestoreFocus.
    LandscapeContentCard(
        item = card,
        shouldRestoreFocus = restoreFocus,
        onFocused = onFocused,
        onClick = onSelected,
        modifier = modifier,
    )
}
