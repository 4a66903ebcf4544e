/*
 * Renders the settings page of a TV app: the shared top navigation bar, a title and an
 * "Information" section built from the SettingsViewModel state. Each state emission recomposes
 * SettingsScreen, which shows loading skeletons, an error with retry, an empty message, or a list
 * of InformationMenuRow entries. Focus goes to the navigation bar after the first frame. Pressing
 * down moves focus to the first information row through a shared FocusRequester, and pressing up
 * on that row returns it to the bar. A row reports its slug through onInformationSelected, either
 * when clicked or when a select key is released.
 */
package com.quarirel.tv.feature.settings

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.withFrameNanos
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.component.rememberSkeletonBrush
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.domain.model.CmsNavigationItem
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation

/**
 * Number of placeholder rows shown while loading. With 7 rows, indices 0, 3 and 6 are drawn at 78%
 * width and the rest at full width.
 */
private const val InformationSkeletonRows = 7
/**
 * Scale given to rememberTvFocusState for a focused row, so a focused row grows by 1.5%.
 */
private const val SettingsRowFocusedScale = 1.015f

/**
 * Both FocusRequesters are remembered so the same instances survive recomposition. They link the
 * navigation bar and the first list row in both directions.
 */
@Composable
fun SettingsScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onInformationSelected: (String) -> Unit,
    model: SettingsViewModel = viewModel(),
) {
    // Delegated read of the collected state, so every emission from model.state recomposes the
    // screen and any lambda reading state sees the latest value.
    val state by model.state.collectAsState()
    val informationFocusRequester = remember { FocusRequester() }
    val settingsNavigationFocusRequester = remember { FocusRequester() }

    LaunchedEffect(Unit) {
        // Wait for the first frame before requesting focus.
        withFrameNanos { }
        // An unattached FocusRequester throws when asked for focus. This requester is handed to
        // HomeTopNavigation below, and the frame wait gives it a chance to be attached first.
        settingsNavigationFocusRequester.requestFocus()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = TvSpacing.screenHorizontal,
                    top = TvSpacing.xLarge,
                    end = TvSpacing.screenHorizontal,
                    bottom = TvSpacing.screenVertical,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Remembered once, yet it still reads state through the delegate at call time, so it
            // sees the current items. It requests focus only when there are items, because
            // informationFocusRequester is attached to list row 0 alone. The loading, error and
            // empty branches have no row to focus.
            val focusInformation = remember {
                {
                    if (state.informationItems.isNotEmpty()) {
                        informationFocusRequester.requestFocus()
                    }
                }
            }
            // onFocusDown is the only path from the bar into the information list. Up from the
            // list comes back through focusProperties on row 0.
            HomeTopNavigation(
                selectedDestination = HomeTopNavigationDestination.Settings,
                onDestinationSelected = onTopNavigationSelected,
                onFocusDown = focusInformation,
                focusRequester = settingsNavigationFocusRequester,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(modifier = Modifier.height(TvSpacing.section))

            Text(
                text = "Settings",
                color = TvColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontSize = 34.sp,
                    lineHeight = 40.sp,
                ),
            )

            Spacer(modifier = Modifier.height(TvSpacing.xxLarge))

            Text(
                text = "Information",
                color = TvColors.textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontSize = 18.sp,
                    lineHeight = 24.sp,
                ),
            )

            Spacer(modifier = Modifier.height(TvSpacing.large))

            // weight(1f) gives this box whatever column height is left below the headings, so the
            // lazy list scrolls inside that space rather than pushing the page.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // Order matters here. Loading wins first. An error is shown only when there are no
                // items, so with an error and two items the two rows stay visible. An empty list
                // without an error gives the empty state, and everything else gives the list.
                when {
                    state.loading -> InformationLoadingRows()
                    // onRetry is bound to the view model's retryInformation, so the retry button
                    // goes straight back to the model.
                    state.error != null && state.informationItems.isEmpty() -> TvErrorState(
                        title = "Unable to load information",
                        message = "Please check your connection and try again.",
                        onRetry = model::retryInformation,
                    )
                    state.informationItems.isEmpty() -> TvEmptyState(
                        title = "No information available",
                        message = "Published information pages will appear here.",
                    )
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
                    ) {
                        // Rows are keyed by slug so they keep their identity and focus when the
                        // list changes. LazyColumn rejects duplicate keys, so every slug must be
                        // unique.
                        itemsIndexed(
                            items = state.informationItems,
                            key = { _, item -> item.slug },
                        ) { index, item ->
                            InformationMenuRow(
                                item = item,
                                modifier = if (index == 0) {
                                    // Only the first row carries the requester and an explicit up
                                    // target. Up from row 0 therefore returns to the navigation
                                    // bar, while other rows use default focus search.
                                    Modifier
                                        .focusRequester(informationFocusRequester)
                                        .focusProperties {
                                            up = settingsNavigationFocusRequester
                                        }
                                } else {
                                    Modifier
                                },
                                onClick = { onInformationSelected(item.slug) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds one focusable, clickable row. A single interactionSource is passed to both
 * rememberTvFocusState and clickable, and isFocused from that focus state drives every colour
 * choice below.
 */
@Composable
private fun InformationMenuRow(
    item: CmsNavigationItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = SettingsRowFocusedScale,
        focusedElevation = TvElevation.focused,
        glowPadding = TvFocus.glowPadding,
    )
    // The fill and icon colours animate between their focused and unfocused targets using the same
    // TvAnimation.focusTween spec.
    val backgroundColor by animateColorAsState(
        targetValue = if (focusState.isFocused) {
            TvColors.deepRed.copy(alpha = 0.18f)
        } else {
            TvColors.surfaceBlack.copy(alpha = 0.76f)
        },
        animationSpec = TvAnimation.focusTween(),
        label = "settingsRowBackground",
    )
    val iconColor by animateColorAsState(
        targetValue = if (focusState.isFocused) {
            TvColors.deepRedFocused
        } else {
            TvColors.textSecondary
        },
        animationSpec = TvAnimation.focusTween(),
        label = "settingsRowIcon",
    )
    // The unfocused border repeats one colour so the gradient is a flat 10% tint.
    // Brush.linearGradient needs at least two colours when no stops are given.
    val borderBrush = if (focusState.isFocused) {
        Brush.linearGradient(listOf(TvColors.deepRedFocused, TvColors.focusGlow))
    } else {
        Brush.linearGradient(
            listOf(
                TvColors.textPrimary.copy(alpha = 0.1f),
                TvColors.textPrimary.copy(alpha = 0.1f),
            ),
        )
    }
    // The incoming modifier comes first, so on row 0 the focusRequester and focusProperties wrap
    // this row's focus handling. tvFocusable receives the animated colours and brush computed
    // above.
    val rowModifier = modifier
        .fillMaxWidth()
        .tvFocusable(
            focusState = focusState,
            shape = TvShapes.card,
            backgroundColor = backgroundColor,
            borderBrush = borderBrush,
            focusGlowColor = TvColors.focusGlow,
            false,
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
        // Trigger the click when a TV select key is released.
        .onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                // A key-up of DirectionCenter, Enter or NumPadEnter calls onClick and returns
                // true, which consumes the event.
                onClick()
                true
            } else {
                // Any other key or event type returns false, so D-pad movement still reaches focus
                // navigation.
                false
            }
        }

    // Padding is added after rowModifier, so the background and border from tvFocusable cover the
    // padded area.
    Row(
        modifier = rowModifier.padding(horizontal = TvSpacing.xLarge, vertical = TvSpacing.large),
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.large),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icons are decorative with a null contentDescription; the title text carries the
        // row's meaning.
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Article,
            contentDescription = null,
            tint = iconColor,
        )
        // weight(1f) lets the title take the space between the two icons. A long title is cut to
        // one line with an ellipsis, which keeps the chevron at the row's end.
        Text(
            text = item.title,
            modifier = Modifier.weight(1f),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 16.sp,
                lineHeight = 22.sp,
            ),
        )
        Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = TvColors.textPrimary.copy(alpha = 0.58f),
        )
    }
}

/**
 * True for the D-pad centre key and both Enter keys; every other key gives false.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.DirectionCenter ||
        key == Key.Enter ||
        key == Key.NumPadEnter
}

/**
 * Placeholder list shown while state.loading is true. Every row paints the same skeleton brush,
 * clipped to the card shape used by real rows.
 */
@Composable
private fun InformationLoadingRows() {
    val brush = rememberSkeletonBrush()
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
    ) {
        // Every third row, starting at index 0, is drawn at 78% width, so the placeholder list has
        // uneven edges rather than a uniform block.
        items(InformationSkeletonRows) { index ->
            Box(
                modifier = Modifier
                    .fillMaxWidth(if (index % 3 == 0) 0.78f else 1f)
                    .height(64.dp)
                    .clip(TvShapes.card)
                    .background(brush),
            )
        }
    }
}
