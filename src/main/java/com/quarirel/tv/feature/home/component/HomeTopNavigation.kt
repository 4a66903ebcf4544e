package com.quarirel.tv.feature.home.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.component.BrandLogo
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

private val TopNavigationLogoWidth = 118.dp
private val TopNavigationLogoHeight = 28.dp

/**
 * TV top navigation. D-pad focus stays linear here: Left/Right moves
 * between tabs, Down calls [onFocusDown] when supplied, and
 * Center/Enter selects the focused tab.
 *
 * Layout: a logo on the start side followed by an equal-weight tab strip
 * that fills the remaining width.
 */
@Composable
fun HomeTopNavigation(
    selectedDestination: HomeTopNavigationDestination,
    onDestinationSelected: (HomeTopNavigationDestination) -> Unit,
    /**
     * When `true` the selected tab requests focus after the next frame.
     */
    requestInitialFocus: Boolean = false,
    /**
     * Key for the initial-focus effect. Pass a different value so the
     * [LaunchedEffect] re-runs and re-requests focus.
     */
    initialFocusKey: Int = 0,
    /**
     * Optional callback wired to D-pad DOWN on a focused tab. Defaults to
     * `null`, in which case the key event is not consumed.
     */
    onFocusDown: (() -> Unit)? = null,
    /**
     * Optional `FocusRequester` attached to the currently selected tab so
     * the parent can move focus onto it.
     */
    focusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        BrandLogo(
            modifier = Modifier
                .width(TopNavigationLogoWidth)
                .height(TopNavigationLogoHeight),
        )

        // Each tab carries weight(1f), so all tabs share the strip's width equally whatever their
        // label length.
        Row(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tabs are laid out in enum declaration order. Left/Right focus therefore follows that
            // same order.
            HomeTopNavigationItem.entries.forEach { item ->
                val selected = item.destination == selectedDestination
                // Only the selected tab gets the parent's requester, so it follows the selection
                // to whichever tab is currently selected. Every other tab uses its own local
                // requester.
                val tabFocusRequester = if (selected) focusRequester else null
                TopNavigationTab(
                    item = item,
                    selected = selected,
                    requestInitialFocus = requestInitialFocus && selected,
                    initialFocusKey = initialFocusKey,
                    onMoveDown = onFocusDown,
                    focusRequester = tabFocusRequester,
                    onSelected = { onDestinationSelected(item.destination) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun TopNavigationTab(
    item: HomeTopNavigationItem,
    selected: Boolean,
    requestInitialFocus: Boolean,
    initialFocusKey: Int,
    onMoveDown: (() -> Unit)?,
    focusRequester: FocusRequester?,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One source is shared by clickable and focusable, so isFocused reflects the focus of this
    // tab's own node.
    val interactionSource = remember { MutableInteractionSource() }
    // Fallback requester used when the parent does not supply one.
    val localFocusRequester = remember { FocusRequester() }
    // The chosen requester must also be the one attached below. Otherwise the initial-focus
    // request would target a node with no focus target.
    val resolvedFocusRequester = if (focusRequester != null) focusRequester else localFocusRequester
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Focus wins over selection in every colour below, so a focused tab always gets the focused
    // styling.
    val labelTokenColor = when {
        isFocused -> TvColors.textPrimary
        selected -> TvColors.textPrimary
        else -> TvColors.textSecondary
    }
    val labelColor by animateColorAsState(
        targetValue = labelTokenColor,
        animationSpec = TvAnimation.focusTween(),
        label = "topNavLabelColor",
    )
    // Slim red bar under the active tab, with a brighter variant when the
    // tab has D-pad focus.
    val underlineColor by animateColorAsState(
        targetValue = when {
            isFocused -> TvColors.deepRedFocused
            selected -> TvColors.deepRed
            else -> Color.Transparent
        },
        animationSpec = TvAnimation.focusTween(),
        label = "topNavUnderlineColor",
    )
    // Light red focus wash + brighter border so the focused tab stands out
    // from the surrounding label tabs.
    val focusBackgroundColor by animateColorAsState(
        targetValue = if (isFocused) {
            // At 18% alpha the wash tints the tab without hiding the label drawn on top.
            TvColors.deepRed.copy(alpha = 0.18f)
        } else {
            Color.Transparent
        },
        animationSpec = TvAnimation.focusTween(),
        label = "topNavBackgroundColor",
    )
    val focusBorderColor by animateColorAsState(
        targetValue = if (isFocused) {
            TvColors.deepRedFocused.copy(alpha = 0.88f)
        } else {
            Color.Transparent
        },
        animationSpec = TvAnimation.focusTween(),
        label = "topNavBorderColor",
    )
    val focusShape = TvShapes.button

    // Wait one frame so the focus target is attached before requesting focus.
    LaunchedEffect(requestInitialFocus, initialFocusKey) {
        // The effect re-runs when either key changes. A new initialFocusKey re-requests focus even
        // while requestInitialFocus stays true. When it is false, the effect does nothing.
        if (requestInitialFocus) {
            withFrameNanos {}
            resolvedFocusRequester.requestFocus()
        }
    }

    // clip comes before background, so the wash follows the button shape. The border reuses that
    // shape so its outline matches the clip. focusRequester sits before focusable so it attaches
    // to this tab's focus target.
    Box(
        modifier = modifier
            .height(TvDimensions.topNavigationHeight)
            .clip(focusShape)
            .background(focusBackgroundColor)
            .border(1.dp, focusBorderColor, focusShape)
            .focusRequester(resolvedFocusRequester)
            .onPreviewKeyEvent { keyEvent ->
                when {
                    // Down is consumed only when onMoveDown is supplied. With null it falls
                    // through, and the default focus search moves focus downward. Down's KeyUp is
                    // never consumed.
                    keyEvent.type == KeyEventType.KeyDown &&
                        keyEvent.key == Key.DirectionDown &&
                        onMoveDown != null -> {
                        onMoveDown()
                        true
                    }
                    // Select fires on KeyUp, not KeyDown. Consuming the KeyUp here stops it from
                    // reaching clickable, so onSelected runs once per press rather than twice.
                    keyEvent.type == KeyEventType.KeyUp && keyEvent.isTvSelectKey() -> {
                        onSelected()
                        true
                    }
                    else -> false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onSelected,
            )
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = item.label }
            .padding(horizontal = TvSpacing.xSmall),
        contentAlignment = Alignment.Center,
    ) {
        // Labels are kept to one line so tab height stays fixed at topNavigationHeight.
        Text(
            text = item.label,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
            color = labelColor,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )

        // Selection indicator: a slim red bar that sits flush under the
        // active tab. Always present (transparent when not selected) so the
        // layout doesn't reflow when focus moves.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .width(TvDimensions.topNavigationUnderlineWidth)
                .height(TvDimensions.topNavigationUnderlineHeight)
                .background(
                    color = underlineColor,
                    shape = focusShape,
                ),
        )
    }
}

/**
 * D-pad centre, Enter and numeric-keypad Enter all count as select.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter ||
        key == Key.Enter ||
        key == Key.NumPadEnter
