/*
 * Lays out a TV screen as a column of navigation entries beside a content area, and moves D-pad
 * focus between the two. Each entry gets its own FocusRequester keyed by route, and the content
 * box keeps one requester that saves and restores the child that last held focus. Content reaches
 * this focus handling only through three composition locals: one saves the focused child, one
 * registers a preferred requester, and one jumps to the Home entry. Pressing Right in the drawer,
 * or choosing the current entry again, sends focus back to content by trying the registered
 * requester first, then the saved child, then the box itself.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.focusGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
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
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Owns all focus state shared by the drawer and its content; onNavigate is called for every choice
 * except choosing an already selected entry that is not Home.
 */
@Composable
fun TvNavigationDrawer(
    navigationState: NavigationState,
    onNavigate: (TvDestination) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // True while focus is anywhere inside the drawer column, so the Right-key interception below
    // only acts while the drawer is being navigated.
    var drawerHasFocus by remember { mutableStateOf(false) }
    // Set true when an entry gains focus or Left is released, and false on Right or on choosing an
    // entry.
    var manuallyExpanded by remember { mutableStateOf(false) }
    // A counter rather than a flag, so each increment changes the LaunchedEffect key and restarts
    // the effect, even after an earlier request has already run.
    var pendingContentFocusRequest by remember { mutableIntStateOf(0) }
    // Null until content registers a requester through LocalNavigationContentFocusRegistrar; when
    // set, it is tried before the saved child.
    var focusedContentRequester by remember { mutableStateOf<FocusRequester?>(null) }
    val contentFocusRequester = remember { FocusRequester() }
    // Rebuilt only when the items list changes; because the map is keyed by route, two items with
    // the same route would both get the requester created last.
    val drawerItemFocusRequesters = remember(navigationState.items) {
        navigationState.items.associate { it.destination.route to FocusRequester() }
    }

    // The target is one fixed value, so the width settles at the expanded width and stays there.
    val drawerWidth by animateDpAsState(
        targetValue = TvDimensions.navigationDrawerExpandedWidth,
        animationSpec = TvAnimation.focusDpTween(),
        label = "navigationDrawerWidth"
    )

    LaunchedEffect(pendingContentFocusRequest) {
        // The initial value 0 is skipped, so first composition moves no focus; each later
        // increment makes exactly one request.
        if (pendingContentFocusRequest > 0) {
            // Wait one frame so focus moves after the triggering key event is handled.
            withFrameNanos { }
            requestContentFocus(
                requester = contentFocusRequester,
                focusedRequester = focusedContentRequester
            )
        }
    }

    Row(
        modifier = modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .width(drawerWidth)
                .fillMaxHeight()
                .background(
                    Brush.horizontalGradient(
                        colors = listOf(
                            TvColors.surfaceBlack,
                            TvColors.matteBlack.copy(alpha = 0.96f)
                        )
                    )
                )
                .border(
                    width = TvFocus.restingBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.08f)
                )
                .onFocusChanged { drawerHasFocus = it.hasFocus }
                .onPreviewKeyEvent { event ->
                    if (drawerHasFocus && event.type == KeyEventType.KeyDown && event.key == Key.DirectionRight) {
                        // Preview key events travel from the parent toward the focused node, so
                        // this column sees Right key-down before the focused entry does. Returning
                        // true consumes it, so the default focus search to the right does not also
                        // run.
                        manuallyExpanded = false
                        requestContentFocus(
                            requester = contentFocusRequester,
                            focusedRequester = focusedContentRequester
                        )
                        true
                    } else {
                        // Any other key passes on to the focused entry and to default D-pad
                        // handling.
                        false
                    }
                }
                .padding(
                    horizontal = TvSpacing.small,
                    vertical = TvSpacing.xLarge
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DrawerLogo(visible = true)

            Spacer(modifier = Modifier.height(TvSpacing.xLarge))

            navigationState.items.forEach { navigationItem ->
                val selected = navigationState.isSelected(navigationItem.destination)
                DrawerItem(
                    item = navigationItem,
                    visible = true,
                    selected = selected,
                    requester = drawerItemFocusRequesters.getValue(navigationItem.destination.route),
                    onNavigate = {
                        manuallyExpanded = false
                        if (navigationItem.destination == TvDestination.Home) {
                            // Home always navigates, even when it is already selected.
                            onNavigate(TvDestination.Home)
                        } else if (selected) {
                            // Choosing the current non-Home entry again does not navigate; bumping
                            // the counter moves focus to content one frame later through the
                            // effect above.
                            pendingContentFocusRequest++
                        } else {
                            onNavigate(navigationItem.destination)
                        }
                    },
                    onRequestCollapse = { manuallyExpanded = false },
                    onRequestExpand = { manuallyExpanded = true },
                    onRequestContentFocus = {
                        requestContentFocus(
                            requester = contentFocusRequester,
                            focusedRequester = focusedContentRequester
                        )
                    }
                )

                Spacer(modifier = Modifier.height(TvSpacing.xSmall))
            }
        }

        // weight(1f) gives the content all width left over after the drawer.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .focusRequester(contentFocusRequester)
                .focusRestorer()
                .focusGroup()
                // Remember the focused child so focus can return to it from the drawer.
                .onFocusChanged { state ->
                    if (state.hasFocus && !state.isFocused) {
                        // Runs only while a descendant holds focus, not the box itself, so what
                        // gets saved is a child inside the content.
                        contentFocusRequester.saveFocusedChild()
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Content uses these to save its focused child, name a preferred return target, and
            // send focus to the drawer's Home entry.
            CompositionLocalProvider(
                LocalNavigationContentFocusSaver provides contentFocusRequester::saveFocusedChild,
                LocalNavigationContentFocusRegistrar provides { requester ->
                    focusedContentRequester = requester
                },
                LocalNavigationSidebarFocusRequester provides {
                    requestSidebarFocus(
                        requester = contentFocusRequester,
                        requesters = drawerItemFocusRequesters
                    )
                },
                content = content
            )
        }
    }
}

/**
 * Wraps DrawerLogoImage's content in an AnimatedVisibility that fades and slides horizontally; the
 * drawer above always passes visible = true.
 */
@Composable
private fun DrawerLogo(visible: Boolean) {
    Row(
        modifier = Modifier.height(TvDimensions.navigationDrawerLogoSize),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both offsets are a third of the width to the left: a 90px-wide logo enters from -30px
        // and exits toward -30px.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                animationSpec = TvAnimation.focusTween(),
                initialAlpha = 0f
            ) + slideInHorizontally(
                animationSpec = TvAnimation.focusTween(),
                initialOffsetX = { -it / 3 }
            ),
            exit = fadeOut(
                animationSpec = TvAnimation.focusTween(),
                targetAlpha = 0f
            ) + slideOutHorizontally(
                animationSpec = TvAnimation.focusTween(),
                targetOffsetX = { -it / 3 }
            )
        ) {
            DrawerLogoImage.content(this)
        }
    }
}

/**
 * Draws one focusable drawer entry whose fill, border and text weight follow its focus and
 * selection state. Key-ups for Right, Left and the select keys are routed to the callbacks, and
 * clicks go to onNavigate.
 */
@Composable
private fun DrawerItem(
    item: NavigationItem,
    visible: Boolean,
    selected: Boolean,
    requester: FocusRequester,
    onNavigate: () -> Unit,
    onRequestCollapse: () -> Unit,
    onRequestExpand: () -> Unit,
    onRequestContentFocus: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is passed to focusable below, so this reflects the entry's own
    // focus.
    val focused by interactionSource.collectIsFocusedAsState()

    // Focus outranks selection, so a focused selected entry shows the brighter focused fill.
    val backgroundColor = when {
        focused -> TvColors.deepRedFocused.copy(alpha = 0.90f)
        selected -> TvColors.deepRed.copy(alpha = 0.58f)
        else -> Color.Transparent
    }
    val contentColor = if (focused || selected) {
        TvColors.textPrimary
    } else {
        TvColors.textSecondary
    }
    val borderWidth = if (focused) TvFocus.buttonBorderWidth else TvFocus.restingBorderWidth
    val borderColor = if (focused) {
        TvColors.textPrimary.copy(alpha = 0.32f)
    } else {
        TvColors.textPrimary.copy(alpha = 0.08f)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(TvDimensions.navigationDrawerItemHeight)
            .focusRequester(requester)
            .clip(TvShapes.button)
            .background(backgroundColor, TvShapes.button)
            .border(borderWidth, borderColor, TvShapes.button)
            .onFocusChanged {
                // Gaining focus reports the drawer as expanded.
                if (it.isFocused) {
                    onRequestExpand()
                }
            }
            .onPreviewKeyEvent { event ->
                when {
                    // Handled on key-up, because the drawer column already consumes the Right
                    // key-down while it holds focus.
                    event.type == KeyEventType.KeyUp && event.key == Key.DirectionRight -> {
                        onRequestCollapse()
                        onRequestContentFocus()
                        true
                    }

                    // Returns false so other handlers still see the key-up after the drawer is
                    // marked expanded.
                    event.type == KeyEventType.KeyUp && event.key == Key.DirectionLeft -> {
                        onRequestExpand()
                        false
                    }

                    // Consuming the select key-up here keeps later handlers on this node,
                    // including clickable's own key handling, from receiving it, so one press
                    // reaches onNavigate once.
                    event.type == KeyEventType.KeyUp && event.isTvSelectKey() -> {
                        onNavigate()
                        true
                    }

                    else -> false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onNavigate
            )
            .focusable(interactionSource = interactionSource)
            .semantics(mergeDescendants = false) {
                // mergeDescendants is false, so this label describes the row node itself.
                contentDescription = item.label
            }
            .padding(
                horizontal = TvSpacing.medium,
                vertical = 0.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label enters from a quarter of its width to the left, so 200px of text starts at
        // -50px; on exit it only fades.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(
                animationSpec = TvAnimation.focusTween(),
                initialAlpha = 0f
            ) + slideInHorizontally(
                animationSpec = TvAnimation.focusTween(),
                initialOffsetX = { -it / 4 }
            ),
            exit = fadeOut(
                animationSpec = TvAnimation.focusTween(),
                targetAlpha = 0f
            )
        ) {
            Text(
                text = item.label,
                style = MaterialTheme.typography.bodyMedium,
                color = contentColor,
                fontWeight = if (focused || selected) FontWeight.Bold else FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

/**
 * Enter, numeric-keypad Enter and D-pad center all count as select.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.Enter || key == Key.NumPadEnter || key == Key.DirectionCenter
}

/**
 * Moves focus into content, trying three targets in order and stopping at the first that succeeds.
 * runCatching turns an exception thrown by requestFocus, such as one from a requester not attached
 * to any node, into false, so the next target is tried.
 */
private fun requestContentFocus(
    requester: FocusRequester,
    focusedRequester: FocusRequester?
) {
    if (focusedRequester?.let { runCatching { it.requestFocus() }.getOrDefault(false) } == true) {
        return
    }

    // restoreFocusedChild returns false when there is nothing to restore; the box then requests
    // focus for itself.
    if (!requester.restoreFocusedChild()) {
        requester.requestFocus()
    }
}

/**
 * Returns true in every case, including when the map has no Home entry and no focus moves.
 */
private fun requestSidebarFocus(
    requester: FocusRequester,
    requesters: Map<String, FocusRequester>
): Boolean {
    // Saving first lets a later requestContentFocus restore the child that held focus before the
    // jump to the drawer.
    requester.saveFocusedChild()
    requesters[TvDestination.Home.route]?.requestFocus()
    return true
}
