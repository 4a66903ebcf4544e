/*
 * Renders the Home screen by collecting the view model's UI state and choosing a skeleton, empty,
 * error or content layout for it, with Back exiting the app only while the screen is resumed. For
 * a successful load, HomeContent holds the list scroll state, a saveable focused content id, a
 * rotating featured hero index, and several counter states. It passes these states to
 * HomeContentLayout, which reads and writes them, so both sides share one set of focus, scroll,
 * hero and dialog state. On resume, a lifecycle observer restores the last focused card, which
 * scrolls the list to the row holding it. Setting resumeItem opens a Resume/Start Over dialog
 * whose actions go to the player through onContinueWatchingSelected.
 */
package com.quarirel.tv.feature.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.currentStateAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.component.ContentRowSkeleton
import com.quarirel.tv.core.designsystem.component.HeroSkeleton
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType
import kotlinx.coroutines.delay

/**
 * Each featured hero stays for eight seconds before the rotation effect advances the index.
 */
private const val FeaturedHeroRotationDelayMillis = 8_000L
private const val FirstHeroIndex = 0
internal const val FirstHomeRowIndex = 0
internal const val HomeHeroMotionIndex = 0
/**
 * Together with HomeRestingScrollOffset, this is the resting list position: item 0 at offset 0. It
 * is also the lower bound for a valid section index.
 */
private const val HomeRestingItemIndex = 0
private const val HomeRestingScrollOffset = 0
internal const val HomeRowsMotionOffset = 1
/**
 * Number of placeholder rows drawn under the hero skeleton while loading.
 */
private const val HomeSkeletonRows = 5
/**
 * Counters start at this value, so only a value above it means a request has been made.
 */
private const val NoFocusRestoreRequest = 0
/**
 * Same value that indexOfFirst returns on a miss, so "no id" and "id not in any visible row"
 * produce one result.
 */
private const val NoRestoredSection = -1
private const val SecondsPerMinute = 60
/**
 * Position passed to the player when the user chooses Start Over.
 */
internal const val StartOverPositionSeconds = 0
internal const val TopNavigationHeroScrimAlpha = 0.38f
internal const val TopNavigationLowScrimAlpha = 0.04f
internal const val TopNavigationMidScrimAlpha = 0.18f

/**
 * Scrolls the minimum distance needed to show an item, measured along the scroll axis. Example:
 * container 1080, item at offset 900 with size 300 gives 900 + 300 - 1080 = 120. An item at offset
 * -20 gives -20, which scrolls back. An item already fully inside gives 0, so nothing moves.
 */
private val HomeBringIntoViewSpec = object : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        return when {
            offset < 0f -> offset
            offset + size > containerSize -> offset + size - containerSize
            else -> 0f
        }
    }
}

@Composable
fun HomeScreen(
    onExitApp: () -> Unit,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onDetailsSelected: (ContentDestination, String) -> Unit,
    onContinueWatchingSelected: (
        PlaybackContentType,
        String,
        Int,
        PlayerPresentationArgs,
    ) -> Unit,
    model: HomeViewModel = viewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED.
    val state by model.uiState.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleState by lifecycleOwner.lifecycle.currentStateAsState()
    // Back is intercepted only in RESUMED, so it does not exit the app while the screen is paused
    // or covered.
    val screenIsResumed = lifecycleState == Lifecycle.State.RESUMED

    BackHandler(enabled = screenIsResumed, onBack = onExitApp)

    when (val uiState = state) {
        HomeUiState.Loading -> HomeLoadingState()
        HomeUiState.Empty -> TvEmptyState(
            title = "No movies available",
            message = "There is no homepage content available right now.",
        )
        is HomeUiState.Error -> TvErrorState(
            title = "Unable to load Home",
            message = uiState.message,
            onRetry = { model.loadHome(true) },
        )
        is HomeUiState.Success -> HomeContent(
            success = uiState,
            lastFocusedContentId = { model.lastFocusedContentId },
            onTopNavigationSelected = onTopNavigationSelected,
            onDetailsSelected = onDetailsSelected,
            onContinueWatchingSelected = onContinueWatchingSelected,
            onContentFocused = model::onContentFocused,
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun HomeContent(
    success: HomeUiState.Success,
    lastFocusedContentId: () -> String?,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onDetailsSelected: (ContentDestination, String) -> Unit,
    onContinueWatchingSelected: (
        PlaybackContentType,
        String,
        Int,
        PlayerPresentationArgs,
    ) -> Unit,
    onContentFocused: (String) -> Unit,
) {
    val homeListState = rememberLazyListState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Saveable, so the focused id survives configuration changes. Null means no card has been
    // focused yet.
    val focusedContentIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var focusedContentId by focusedContentIdState
    // Each increment changes the value again and re-triggers consumers keyed on it.
    val heroFocusRequestCount = remember { mutableIntStateOf(0) }
    // Incremented on resume and when the resume dialog is dismissed. Because the value always
    // changes, a restore runs again even when the focused id is the same as before.
    val focusRestoreRequestCountState = remember { mutableIntStateOf(0) }
    var focusRestoreRequestCount by focusRestoreRequestCountState
    val rowFocusRequestCount = remember { mutableIntStateOf(0) }
    val topNavigationFocusRequestCount = remember { mutableIntStateOf(0) }
    // Read only by the effect below. The writable state object is handed to HomeContentLayout.
    val homeRestingScrollRequestCountState = remember { mutableIntStateOf(0) }
    val homeRestingScrollRequestCount by homeRestingScrollRequestCountState
    // Non-null while the resume dialog is shown. HomeContentLayout sets it through
    // resumeDialogItemState.
    val resumeItemState = remember { mutableStateOf<ContentCardUiModel?>(null) }
    var resumeItem by resumeItemState

    // Rows without items are dropped, and lastFocusedSectionIndex counts positions in this
    // filtered list.
    val visibleSections = remember(success.sections) {
        success.sections.filter { section -> section.items.isNotEmpty() }
    }
    val featuredCards = remember(success.heroes) {
        success.heroes.map(HeroUiModel::toContentCardUiModel)
    }
    // Keyed on the joined hero ids, such as "a|b", so a different hero set restarts at the first
    // hero.
    val featuredHeroIndexState = rememberSaveable(
        success.heroes.joinToString(separator = "|") { hero -> hero.id },
    ) { mutableIntStateOf(FirstHeroIndex) }
    var featuredHeroIndex by featuredHeroIndexState
    // Falls back to the first card of the first visible row when there are no heroes or the index
    // is out of range. It is null only when both are empty.
    val featuredHeroItem = remember(featuredCards, featuredHeroIndex, visibleSections) {
        featuredCards.getOrNull(featuredHeroIndex)
            ?: visibleSections.firstOrNull()?.items?.firstOrNull()
    }
    // Keyed on the featured hero's id, so every new featured hero resets the source to Featured.
    val heroSourceState = remember(featuredHeroItem?.id) {
        mutableStateOf<HomeHeroSource>(HomeHeroSource.Featured)
    }
    val heroSource by heroSourceState
    // Null whenever there is no featured or fallback item.
    val heroItem = remember(heroSource, featuredHeroItem) {
        featuredHeroItem?.let(heroSource::resolve)
    }
    val heroEyebrow = remember(heroSource) { heroSource.eyebrow }
    val isFeaturedHeroMode = heroSource == HomeHeroSource.Featured

    // Resets the index when the hero list shrinks below it. For example, index 4 with three heroes
    // becomes 0.
    LaunchedEffect(featuredCards.size) {
        if (featuredHeroIndex >= featuredCards.size) {
            featuredHeroIndex = FirstHeroIndex
        }
    }

    // Restarts whenever a key changes, so any index change starts a fresh eight-second wait.
    // Leaving featured mode cancels the wait. Example: with 3 heroes, index 2 becomes (2 + 1) % 3
    // = 0.
    LaunchedEffect(isFeaturedHeroMode, featuredCards.size, featuredHeroIndex) {
        if (isFeaturedHeroMode && featuredCards.size > 1) {
            delay(FeaturedHeroRotationDelayMillis)
            featuredHeroIndex = (featuredHeroIndex + 1) % featuredCards.size
        }
    }

    // The remembered id is read when the event fires, not captured at composition, so it reflects
    // the latest focus. Focus is restored only on resume and only when an id was remembered. The
    // hero source state is renewed with every featured hero, so the observer writes the current one.
    val currentHeroSourceState by rememberUpdatedState(heroSourceState)
    // Keyed on the owner, so a new owner gets a fresh observer and the old one is removed in
    // onDispose.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            val remembered = lastFocusedContentId()
            if (event == Lifecycle.Event.ON_RESUME && remembered != null) {
                currentHeroSourceState.value = HomeHeroSource.Featured
                // The counter is bumped before the id is set, so consumers see a new request even
                // if the id did not change.
                focusRestoreRequestCount += 1
                focusedContentId = remembered
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // -1 when no id is stored or no visible row contains it.
    val lastFocusedSectionIndex = remember(visibleSections, focusedContentId) {
        focusedContentId?.let { contentId ->
            visibleSections.indexOfFirst { section ->
                section.items.any { item -> item.id == contentId }
            }
        } ?: NoRestoredSection
    }

    // Keyed on the index, so moving focus within the same row does not scroll again. Negative
    // values are skipped.
    LaunchedEffect(lastFocusedSectionIndex) {
        if (lastFocusedSectionIndex >= HomeRestingItemIndex) {
            homeListState.scrollToItem(lastFocusedSectionIndex)
        }
    }
    // Skips the initial zero value and skips when the list is already at rest, which avoids an
    // empty animation.
    LaunchedEffect(homeRestingScrollRequestCount) {
        if (
            homeRestingScrollRequestCount > NoFocusRestoreRequest &&
            (homeListState.firstVisibleItemIndex != HomeRestingItemIndex ||
                homeListState.firstVisibleItemScrollOffset != HomeRestingScrollOffset)
        ) {
            homeListState.animateScrollToItem(HomeRestingItemIndex, HomeRestingScrollOffset)
        }
    }

    // Rows scroll only by the distance needed to bring a focused item fully into view.
    CompositionLocalProvider(LocalBringIntoViewSpec provides HomeBringIntoViewSpec) {
        // The call returns a function, which is invoked at once. Focus changes update the local
        // saved id before they reach the view model.
        HomeContentLayout(
            homeListState = homeListState,
            sections = visibleSections,
            focusRestoreTargetIdState = focusedContentIdState,
            displayedHeroSourceState = heroSourceState,
            onContentFocused = { contentId ->
                focusedContentId = contentId
                onContentFocused(contentId)
            },
            onContinueWatchingSelected = onContinueWatchingSelected,
            onDetailsSelected = onDetailsSelected,
            displayedHero = heroItem,
            heroEyebrow = heroEyebrow,
            isFeaturedHeroMode = isFeaturedHeroMode,
            featuredHeroes = featuredCards,
            onTopNavigationSelected = onTopNavigationSelected,
            heroFocusRequestState = heroFocusRequestCount,
            topNavigationFocusRequestState = topNavigationFocusRequestCount,
            firstRowFocusRequestState = rowFocusRequestCount,
            featuredHeroIndexState = featuredHeroIndexState,
            focusRestoreRequestState = focusRestoreRequestCountState,
            homeRestingScrollRequestState = homeRestingScrollRequestCountState,
            resumeDialogItemState = resumeItemState,
        )()
    }

    // Every action clears resumeItem first, which closes the dialog. A null playback type defaults
    // to Movie.
    resumeItem?.let { item ->
        ResumePlaybackDialog(
            item = item,
            onResume = {
                resumeItem = null
                onContinueWatchingSelected(
                    item.playbackContentType ?: PlaybackContentType.Movie,
                    item.contentId,
                    item.resumePositionSeconds,
                    item.toPlayerPresentation(),
                )
            },
            onStartOver = {
                resumeItem = null
                onContinueWatchingSelected(
                    item.playbackContentType ?: PlaybackContentType.Movie,
                    item.contentId,
                    StartOverPositionSeconds,
                    item.toPlayerPresentation(),
                )
            },
            onDismiss = { resumeItem = null },
            onFocusCard = {
                focusedContentId = item.id
                focusRestoreRequestCount += 1
            },
        )
    }
}

/**
 * Prefers the TV banner over the backdrop for the card's backdrop. The final positional argument
 * is an empty list.
 */
private fun HeroUiModel.toContentCardUiModel(): ContentCardUiModel {
    return ContentCardUiModel(
        id = id,
        contentId = contentId,
        destination = destination,
        title = title,
        metadata = metadata,
        description = description,
        image = image,
        imageUrl = posterUrl,
        backdropUrl = tvBannerUrl ?: backdropUrl,
        emptyList(),
    )
}

@Composable
private fun ResumePlaybackDialog(
    item: ContentCardUiModel,
    onResume: () -> Unit,
    onStartOver: () -> Unit,
    onDismiss: () -> Unit,
    onFocusCard: () -> Unit,
) {
    // Remembered so that the same requester stays attached to the Resume button across
    // recompositions.
    val resumeActionFocusRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        // Move focus onto the Resume action when the dialog opens.
        resumeActionFocusRequester.requestFocus()
    }

    // Only an outside or Back dismissal calls onFocusCard, which sends focus back to the card.
    // Resume and Start Over leave focus to the player navigation. The title and dismiss slots are
    // empty.
    AlertDialog(
        onDismissRequest = {
            onDismiss()
            onFocusCard()
        },
        confirmButton = {
            Row(
                modifier = Modifier
                    .width(TvDimensions.dialogActionsWidth)
                    .padding(bottom = TvSpacing.dialogBottomPadding),
                horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
            ) {
                // Holds the focus requester, so it takes focus when the dialog opens.
                TvPrimaryButton(
                    text = "Resume",
                    onClick = onResume,
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(resumeActionFocusRequester),
                )
                TvSecondaryButton(
                    text = "Start Over",
                    onClick = onStartOver,
                    modifier = Modifier.weight(1f),
                )
            }
        },
        dismissButton = {},
        title = {},
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)) {
                Text(
                    text = item.title,
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = resumeMessage(item),
                    color = TvColors.textSecondary,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        },
        shape = TvShapes.dialog,
        containerColor = TvColors.surfaceBlack,
    )
}

/**
 * Example: resume 1830 s and remaining 2700 s give "Resume from 30m. 45m remaining." A zero resume
 * and a null or zero remaining give the fallback text.
 */
private fun resumeMessage(item: ContentCardUiModel): String {
    val messageParts = mutableListOf<String>()
    if (item.resumePositionSeconds > 0) {
        messageParts += "Resume from ${item.resumePositionSeconds.toMinuteLabel()}."
    }
    item.remainingSeconds?.takeIf { it > 0 }?.let {
        messageParts += "${it.toMinuteLabel()} remaining."
    }
    return messageParts.joinToString(separator = " ").ifBlank {
        "Choose how you want to start playback."
    }
}

/**
 * Integer division truncates, so 59 gives "0m" and 125 gives "2m".
 */
private fun Int.toMinuteLabel(): String = "${this / SecondsPerMinute}m"

/**
 * The card's metadata becomes the player subtitle, and its imageUrl becomes the poster.
 */
internal fun ContentCardUiModel.toPlayerPresentation(): PlayerPresentationArgs {
    return PlayerPresentationArgs(
        title = title,
        subtitle = metadata,
        posterUrl = imageUrl,
        backdropUrl = backdropUrl,
    )
}

@Composable
private fun HomeLoadingState() {
    // The hero skeleton uses motion index 0, and the rows use 1 through 5 because
    // HomeRowsMotionOffset is added to each row index.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.homeRowBottom),
    ) {
        HeroSkeleton(
            modifier = Modifier.tvHomeEnterMotion(HomeHeroMotionIndex),
            height = TvDimensions.homeHeroHeight,
        )
        repeat(HomeSkeletonRows) { index ->
            ContentRowSkeleton(
                posterWidth = TvDimensions.homeLandscapeCardWidth,
                artworkAspectRatio = 16f / 9f,
                startPadding = TvDimensions.homeContentStartPadding,
                endPadding = TvDimensions.homeContentEndPadding,
                itemSpacing = TvSpacing.homePosterRowItem,
                modifier = Modifier.tvHomeEnterMotion(index + HomeRowsMotionOffset),
            )
        }
    }
}
