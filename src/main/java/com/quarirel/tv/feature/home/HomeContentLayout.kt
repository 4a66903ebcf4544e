/*
 * Builds the home screen's layout. The top part stacks a hero banner, a gradient scrim and the top
 * navigation in one Box. Below that sits a lazy column of section rows, followed by a bottom
 * spacer. HomeContentLayout receives state holders and callbacks from its caller, and invoking it
 * draws the screen. Focus moves between the three areas by raising integer counters that other
 * composables read as focus requests: up from the hero raises the top navigation counter, down
 * from the top navigation switches the hero source to Featured and raises the hero counter, and
 * down from the hero raises the first-row counter.
 */
package com.quarirel.tv.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.PlayerPresentationArgs
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.feature.home.component.HeroBanner
import com.quarirel.tv.feature.home.component.HomeTopNavigation

import kotlin.collections.listOf

/**
 * Every state holder is owned by the caller. This class writes only displayedHeroSource and the
 * hero, top navigation and first-row counters. All other holders are handed on untouched to the
 * rows, so rows and layout share one copy of each state.
 */
internal class HomeContentLayout(
    private val homeListState: LazyListState,
    private val sections: List<HomeSectionUiModel>,
    private val focusRestoreTargetIdState: MutableState<String?>,
    private val displayedHeroSourceState: MutableState<HomeHeroSource>,
    private val onContentFocused: (String) -> Unit,
    private val onContinueWatchingSelected: (PlaybackContentType, String, Int, PlayerPresentationArgs) -> Unit,
    private val onDetailsSelected: (ContentDestination, String) -> Unit,
    private val displayedHero: ContentCardUiModel?,
    private val heroEyebrow: String,
    private val isFeaturedHeroMode: Boolean,
    private val featuredHeroes: List<ContentCardUiModel>,
    private val onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    private val heroFocusRequestState: MutableIntState,
    private val topNavigationFocusRequestState: MutableIntState,
    private val firstRowFocusRequestState: MutableIntState,
    private val featuredHeroIndexState: MutableIntState,
    private val focusRestoreRequestState: MutableIntState,
    private val homeRestingScrollRequestState: MutableIntState,
    private val resumeDialogItemState: MutableState<ContentCardUiModel?>
) {
    private val focusRestoreTargetId by focusRestoreTargetIdState
    /**
     * The var delegates write straight into the caller's holder, so an increment made here is seen
     * by every other reader of that same state.
     */
    private var displayedHeroSource by displayedHeroSourceState
    private var heroFocusRequest by heroFocusRequestState
    private var topNavigationFocusRequest by topNavigationFocusRequestState
    private var firstRowFocusRequest by firstRowFocusRequestState
    private val featuredHeroIndex by featuredHeroIndexState
    private val focusRestoreRequest by focusRestoreRequestState
    private val homeRestingScrollRequest by homeRestingScrollRequestState
    private val resumeDialogItem by resumeDialogItemState

    /**
     * As an operator, invoke lets a built instance be called like a composable function, as
     * HomeContentLayout(...)().
     */
    @Composable
    operator fun invoke() {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(TvColors.matteBlack),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Plays right away when the card has a playback type or is a movie, otherwise opens details.
                    val onHeroSelected = remember(onContinueWatchingSelected, onDetailsSelected) {
                        { content: ContentCardUiModel ->
                            if (content.playbackContentType != null) {
                                // A card that already has a playback type starts playback with
                                // that type and its own resume position.
                                onContinueWatchingSelected(
                                    content.playbackContentType,
                                    content.contentId,
                                    content.resumePositionSeconds,
                                    content.toPlayerPresentation()
                                )
                            } else if (content.destination == ContentDestination.Movie) {
                                // A movie card with no playback type plays as a Movie from
                                // StartOverPositionSeconds and ignores the card's resume position.
                                onContinueWatchingSelected(
                                    PlaybackContentType.Movie,
                                    content.contentId,
                                    StartOverPositionSeconds,
                                    content.toPlayerPresentation()
                                )
                            } else {
                                // Any other card with no playback type opens its details screen
                                // rather than playing.
                                onDetailsSelected(content.destination, content.contentId)
                            }
                        }
                    }
                    // The details action always opens details, even for cards that the play action
                    // would start playing.
                    val onHeroDetailsSelected = remember(onDetailsSelected) {
                        { content: ContentCardUiModel ->
                            onDetailsSelected(content.destination, content.contentId)
                            Unit
                        }
                    }
                    // requestInitialFocus stays false until heroFocusRequest is first raised above
                    // zero. After that it stays true, and initialFocusKey changes on every raise,
                    // from 1 to 2 and so on, so each request reaches HeroBanner as a new key.
                    HeroBanner(
                        hero = displayedHero,
                        eyebrow = heroEyebrow,
                        actionsVisible = true,
                        requestInitialFocus = heroFocusRequest > 0,
                        initialFocusKey = heroFocusRequest,
                        onPlaySelected = onHeroSelected,
                        onDetailsSelected = onHeroDetailsSelected,
                        onMoveUp = remember {
                            {
                                // This lambda is remembered without keys, so the first instance is
                                // kept. It reads the counter at call time, so pressing up when the
                                // counter is 3 sets it to 4.
                                topNavigationFocusRequest =
                                    topNavigationFocusRequest + 1
                                Unit
                            }
                        },
                        onMoveDown = remember {
                            {
                                firstRowFocusRequest = firstRowFocusRequest + 1
                                Unit
                            }
                        },
                        modifier = Modifier.tvHomeEnterMotion(index = HomeHeroMotionIndex),
                        height = TvDimensions.homeHeroHeight,
                        horizontalPadding = TvSpacing.homeHeroHorizontal,
                        topPadding = TvSpacing.homeHeroTop,
                        bottomPadding = TvSpacing.homeHeroBottom,
                        textMaxWidth = TvDimensions.homeHeroTextMaxWidth,
                        pageCount = if (isFeaturedHeroMode) featuredHeroes.size else 0,
                        selectedIndex = featuredHeroIndex
                    )
                    // Scrim behind the top navigation, fading out towards the hero.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(TvDimensions.topNavigationScrimHeight)
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        TvColors.matteBlack.copy(alpha = TopNavigationHeroScrimAlpha),
                                        TvColors.matteBlack.copy(alpha = TopNavigationMidScrimAlpha),
                                        TvColors.matteBlack.copy(alpha = TopNavigationLowScrimAlpha),
                                        TvColors.matteBlack.copy(alpha = 0f)
                                    )
                                )
                            )
                    )
                    // The top navigation uses the same counter-as-key scheme as the hero, driven
                    // by topNavigationFocusRequest.
                    HomeTopNavigation(
                        selectedDestination = HomeTopNavigationDestination.Home,
                        onDestinationSelected = onTopNavigationSelected,
                        requestInitialFocus = topNavigationFocusRequest > 0,
                        initialFocusKey = topNavigationFocusRequest,
                        onFocusDown = remember(displayedHeroSourceState) {
                            {
                                // The hero source is switched to Featured before the hero counter
                                // is raised, so the banner that receives focus is the featured
                                // one.
                                displayedHeroSource = HomeHeroSource.Featured
                                heroFocusRequest = heroFocusRequest + 1
                                Unit
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = TvSpacing.screenHorizontal,
                                vertical = TvSpacing.small
                            )
                    )
                }
                // weight(1f) gives the list all the height left under the hero Box, so the rows
                // scroll inside that space.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = homeListState,
                    verticalArrangement = Arrangement.spacedBy(TvSpacing.homeRowBottom),
                    content = remember<LazyListScope.() -> Unit>(
                        sections,
                        focusRestoreTargetIdState,
                        displayedHeroSourceState,
                        onContentFocused,
                        onContinueWatchingSelected,
                        onDetailsSelected
                    ) {
                        {
                            // Each item is keyed by section id, so a row keeps its item state when
                            // sections reorder. Ids must be unique, because LazyColumn rejects
                            // duplicate keys.
                            items(
                                count = sections.size,
                                key = { index ->
                                    sections[index].id
                                }
                            ) { index ->
                                HomeSectionItem(
                                    sections = sections,
                                    displayedHeroSource = displayedHeroSourceState,
                                    onContentFocused = onContentFocused,
                                    focusRestoreTargetId = focusRestoreTargetIdState,
                                    onContinueWatchingSelected = onContinueWatchingSelected,
                                    onDetailsSelected = onDetailsSelected,
                                    focusRestoreRequest = focusRestoreRequestState,
                                    firstRowFocusRequest = firstRowFocusRequestState,
                                    homeRestingScrollRequest = homeRestingScrollRequestState,
                                    heroFocusRequest = heroFocusRequestState,
                                    resumeDialogItem = resumeDialogItemState
                                )(this, index)
                            }
                            // This fixed key sits in the same key space as the section ids, so no
                            // section may use the same string.
                            item(key = "bottom-space") {
                                HomeBottomSpace()
                            }
                        }
                    }
                )
            }
        }
}

/**
 * Adds trailing space after the last row so it does not sit flush against the bottom of the
 * screen.
 */
@Composable
private fun HomeBottomSpace() {
    // The gap is TvSpacing.screenVertical high, so it matches the screen's standard vertical
    // margin.
    Spacer(modifier = Modifier.height(TvSpacing.screenVertical))
}
