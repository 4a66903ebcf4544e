/*
 * Draws the home screen hero as a stack of layers in one Box: a crossfading backdrop, two
 * darkening gradients, a brief black flash overlay, the text and action block, and a row of page
 * dots, with later children painted over earlier ones. HeroBanner owns the flash animation and
 * passes a non-null hero down to HeroContent. HeroContent tracks whether the Play or More Info
 * button holds focus and shows the buttons only while one of them does. HeroActions reports each
 * button's focus back through callbacks and turns D-pad up and down into onMoveUp and onMoveDown.
 * Initial focus comes from requestInitialFocus and initialFocusKey, which HeroContent turns into a
 * focus request on Play one frame later.
 */
package com.quarirel.tv.feature.home.component

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.component.TvText
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.designsystem.theme.TvTypography
import com.quarirel.tv.core.designsystem.theme.cardMetadata
import com.quarirel.tv.core.designsystem.theme.heroTitle
import com.quarirel.tv.core.designsystem.theme.homeHeroSynopsis
import com.quarirel.tv.feature.home.ContentCardUiModel

import kotlinx.coroutines.delay

/**
 * Fixed height of the box that holds the action row, so the metadata and synopsis below it stay in
 * place whether the buttons are shown or faded out.
 */
private val HeroActionsReservedHeight = 52.dp
private val HeroPlayButtonMinWidth = 118.dp
private val HeroMoreInfoButtonMinWidth = 172.dp
private val HeroPageIndicatorBottomPadding = 10.dp
private val HeroPageIndicatorDotSize = 6.dp
/**
 * The selected page is drawn as an 18 by 6 dp pill instead of a 6 dp dot, and CircleShape rounds
 * its short ends.
 */
private val HeroPageIndicatorSelectedWidth = 18.dp
private val HeroPageIndicatorGap = 6.dp
private const val HeroPageIndicatorInactiveAlpha = 0.38f
/**
 * Peak and resting alpha of the full-size black overlay; at the resting value of 0 it draws
 * nothing visible.
 */
private const val HeroTransitionOverlayRaisedAlpha = 0.14f
private const val HeroTransitionOverlayRestingAlpha = 0f

/** Delay before clearing hero action focus once both action buttons report unfocused. */
private const val HeroActionsFocusExitDelayMillis = 80L

/**
 * Hero banner composable. hero may be null: the backdrop crossfade still runs with null, but no
 * text or buttons are drawn. pageCount and selectedIndex only feed the dot row, which stays hidden
 * at their defaults. height and the padding and width parameters size the banner and its text
 * column.
 */
@Composable
fun HeroBanner(
    hero: ContentCardUiModel?,
    eyebrow: String,
    actionsVisible: Boolean,
    requestInitialFocus: Boolean,
    initialFocusKey: Int,
    onPlaySelected: (ContentCardUiModel) -> Unit,
    onDetailsSelected: (ContentCardUiModel) -> Unit,
    onMoveUp: () -> Unit = {},
    onMoveDown: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = TvDimensions.homeHeroHeight,
    horizontalPadding: Dp = TvSpacing.homeHeroHorizontal,
    topPadding: Dp = TvSpacing.homeHeroTop,
    bottomPadding: Dp = TvSpacing.homeHeroBottom,
    textMaxWidth: Dp = TvDimensions.homeHeroTextMaxWidth,
    pageCount: Int = 0,
    selectedIndex: Int = 0,
) {
    // overlayRaised is only the target: overlayAlpha animates toward 0.14 while it is true and
    // back toward 0 once it is false, using the hero overlay tween.
    var overlayRaised by remember { mutableStateOf(false) }
    val overlayAlpha by animateFloatAsState(
        targetValue = if (overlayRaised) HeroTransitionOverlayRaisedAlpha else HeroTransitionOverlayRestingAlpha,
        animationSpec = TvAnimation.heroOverlayTween(),
        label = "heroTransitionOverlay",
    )
    // Briefly raise the dark overlay whenever the shown hero changes.
    LaunchedEffect(hero?.id) {
        // The effect is keyed on hero?.id, so it restarts only when the id changes, not when other
        // fields of the same hero change. A null hero leaves the overlay flag as it is.
        if (hero == null) return@LaunchedEffect
        overlayRaised = true
        // The target drops again after 80 ms, so the animation turns back toward 0 before it
        // settles. How bright the flash gets therefore depends on how far the overlay tween has
        // moved in that time.
        delay(80L)
        overlayRaised = false
    }

    // Children paint in this order: backdrop, readability gradients, flash overlay, text and
    // buttons, then the page dots on top.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(TvColors.matteBlack),
    ) {
        // Crossfade keys on the whole hero value. A hero that is not equal to the previous one
        // fades the old backdrop out while HeroBannerParts.backdrop is called for the new one.
        Crossfade(
            targetState = hero,
            animationSpec = TvAnimation.heroCrossfadeTween(),
            label = "focusedHeroCrossfade",
        ) { shownHero ->
            HeroBannerParts.backdrop(shownHero)
        }

        HeroReadabilityGradient()

        // Full-size black layer whose opacity follows overlayAlpha; graphicsLayer applies that
        // alpha to the whole layer.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = overlayAlpha }
                .background(TvColors.matteBlack),
        )

        if (hero != null) {
            // Both wrappers capture the smart-cast, non-null hero. Keying remember on the callback
            // and the hero keeps the same lambda instance across recompositions until either of
            // them changes.
            val onPlay = remember(onPlaySelected, hero) { { onPlaySelected(hero) } }
            val onDetails = remember(onDetailsSelected, hero) { { onDetailsSelected(hero) } }
            HeroContent(
                model = hero,
                horizontalPadding = horizontalPadding,
                topPadding = topPadding,
                bottomPadding = bottomPadding,
                textMaxWidth = textMaxWidth,
                eyebrow = eyebrow,
                actionsVisible = actionsVisible,
                requestInitialFocus = requestInitialFocus,
                initialFocusKey = initialFocusKey,
                onPlaySelected = onPlay,
                onDetailsSelected = onDetails,
                onMoveUp = onMoveUp,
                onMoveDown = onMoveDown,
            )
        }

        // Aligned to the bottom center above every other layer; it draws nothing when pageCount is
        // 0 or 1.
        HeroPageIndicator(
            count = pageCount,
            selectedIndex = selectedIndex,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = HeroPageIndicatorBottomPadding),
        )
    }
}

/**
 * Page dots, one per page: the selected one is wider and red, and the rest use the primary text
 * color at reduced alpha.
 */
@Composable
private fun HeroPageIndicator(
    count: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
) {
    // Zero or one page needs no indicator. The early return also keeps count - 1 below from going
    // negative, which coerceIn would reject as an empty range.
    if (count <= 1) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(HeroPageIndicatorGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) { pageIndex ->
            val selected = pageIndex == selectedIndex.coerceIn(0, count - 1)
            Box(
                modifier = Modifier
                    .width(if (selected) HeroPageIndicatorSelectedWidth else HeroPageIndicatorDotSize)
                    .height(HeroPageIndicatorDotSize)
                    .background(
                        color = if (selected) {
                            TvColors.deepRedFocused
                        } else {
                            TvColors.textPrimary.copy(alpha = HeroPageIndicatorInactiveAlpha)
                        },
                        shape = CircleShape,
                    ),
            )
        }
    }
}

/**
 * Two stacked scrims: a left-to-right fade of black from 0.96 to 0.04 alpha, then a top-to-bottom
 * fade from 0.10 to 0.96. Together they leave the bottom left darkest, which is where HeroContent
 * anchors its text in a left-to-right layout.
 */
@Composable
private fun HeroReadabilityGradient() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.96f),
                        TvColors.matteBlack.copy(alpha = 0.54f),
                        TvColors.matteBlack.copy(alpha = 0.04f),
                    ),
                ),
            ),
    )
    // Drawn over the horizontal scrim, so the two alphas combine; at the bottom left the result is
    // darker than either scrim alone.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.10f),
                        TvColors.matteBlack.copy(alpha = 0.20f),
                        TvColors.matteBlack.copy(alpha = 0.96f),
                    ),
                ),
            ),
    )
}

/**
 * Text and action column for one hero. playFocused and detailsFocused track each button's focus,
 * and the focus effect merges them into actionsHaveFocus after a delay. The buttons are composed
 * only while actionsVisible and actionsHaveFocus are both true.
 */
@Composable
private fun HeroContent(
    model: ContentCardUiModel,
    horizontalPadding: Dp,
    topPadding: Dp,
    bottomPadding: Dp,
    textMaxWidth: Dp,
    eyebrow: String,
    actionsVisible: Boolean,
    requestInitialFocus: Boolean,
    initialFocusKey: Int,
    onPlaySelected: () -> Unit,
    onDetailsSelected: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
) {
    // Attached only to the Play button, so every programmatic focus request lands on Play.
    val playFocusRequester = remember { FocusRequester() }
    val playButtonInteractionSource = remember { MutableInteractionSource() }
    val detailsButtonInteractionSource = remember { MutableInteractionSource() }
    // These flags are not keyed on model.id, so they carry over when the hero changes;
    // actionsHaveFocus below is reset instead.
    var playFocused by remember { mutableStateOf(false) }
    var detailsFocused by remember { mutableStateOf(false) }
    // Hero-local CTA focus; cleared after a short debounce once both buttons report unfocused.
    var actionsHaveFocus by remember(model.id) {
        // Starts true only when the caller both shows actions and asks for initial focus.
        // Otherwise it starts false and the buttons are not composed.
        mutableStateOf(actionsVisible && requestInitialFocus)
    }
    val actionsVisibleNow = actionsVisible && actionsHaveFocus

    // Keyed on both flags, so every focus change cancels a pending delay. Suppose Play reports
    // false before More Info reports true. The 80 ms wait starts, More Info's report restarts the
    // effect, the flag is set again and the buttons never fade out.
    LaunchedEffect(playFocused, detailsFocused) {
        if (playFocused || detailsFocused) {
            actionsHaveFocus = true
        } else {
            delay(HeroActionsFocusExitDelayMillis)
            actionsHaveFocus = false
        }
    }

    // A new initialFocusKey asks for focus again even when both flags are unchanged. The
    // early return never clears actionsHaveFocus; that is left to the focus effect.
    LaunchedEffect(actionsVisible, requestInitialFocus, initialFocusKey) {
        // Both conditions must hold; if either is false, nothing is requested.
        if (!actionsVisible || !requestInitialFocus) return@LaunchedEffect
        // Set before the wait so the CTA Crossfade composes HeroActions and the Play button exists
        // when focus is requested.
        actionsHaveFocus = true
        // Wait one frame so the play button is attached before requesting focus.
        withFrameNanos { }
        playFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = horizontalPadding,
                top = topPadding,
                end = horizontalPadding,
                bottom = bottomPadding,
            )
            .semantics {
                // Accessibility services read the hero title as the description of the whole
                // block.
                contentDescription = model.title
            },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // Width is capped at textMaxWidth. Title, actions, metadata and synopsis are stacked with
        // xSmall spacing, and the outer Arrangement.Bottom pushes them to the bottom.
        Column(
            modifier = Modifier.widthIn(max = textMaxWidth),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
        ) {
            // Each text field crossfades on its own value, so a field that equals the previous
            // hero's value does not fade.
            Crossfade(
                targetState = model.title,
                animationSpec = TvAnimation.heroTitleTween(),
                label = "heroTitleFade",
            ) { title ->
                TvText(
                    text = title,
                    style = TvTypography.heroTitle,
                    color = TvColors.textPrimary,
                    maxLines = TvDimensions.homeHeroTitleMaxLines,
                    overflow = TextOverflow.Ellipsis,
                )
            }

            Box(
                modifier = Modifier.height(HeroActionsReservedHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                // When the state fades to false, HeroActions leaves composition at the end of the
                // fade, which also detaches playFocusRequester from the Play button.
                Crossfade(
                    targetState = actionsVisibleNow,
                    animationSpec = TvAnimation.heroCtaTween(),
                    label = "heroCtaFade",
                ) { visible ->
                    if (visible) {
                        HeroActions(
                            playFocusRequester = playFocusRequester,
                            playInteractionSource = playButtonInteractionSource,
                            detailsInteractionSource = detailsButtonInteractionSource,
                            onPlayFocusChanged = { playFocused = it },
                            onDetailsFocusChanged = { detailsFocused = it },
                            onPlaySelected = onPlaySelected,
                            onDetailsSelected = onDetailsSelected,
                            onMoveUp = onMoveUp,
                            onMoveDown = {
                                actionsHaveFocus = false
                                onMoveDown()
                            },
                        )
                    }
                }
            }

            Crossfade(
                targetState = model.metadata,
                animationSpec = TvAnimation.heroMetadataTween(),
                label = "heroMetadataFade",
            ) { metadata ->
                TvText(
                    text = metadata,
                    style = TvTypography.cardMetadata,
                    color = TvColors.textSecondary,
                    maxLines = 1,
                )
            }

            Crossfade(
                targetState = model.description,
                animationSpec = TvAnimation.heroSynopsisTween(),
                label = "heroSynopsisFade",
            ) { description ->
                if (description.isNotBlank()) {
                    TvText(
                        text = description,
                        style = TvTypography.homeHeroSynopsis,
                        color = TvColors.textSecondary,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Row with the Play and More Info buttons. Each button reports its focus state and consumes D-pad
 * up and down key-down events.
 */
@Composable
private fun HeroActions(
    playFocusRequester: FocusRequester,
    playInteractionSource: MutableInteractionSource,
    detailsInteractionSource: MutableInteractionSource,
    onPlayFocusChanged: (Boolean) -> Unit,
    onDetailsFocusChanged: (Boolean) -> Unit,
    onPlaySelected: () -> Unit,
    onDetailsSelected: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.homeHeroButtonGap),
    ) {
        TvPrimaryButton(
            text = "Play",
            onClick = onPlaySelected,
            modifier = Modifier
                .focusRequester(playFocusRequester)
                .onFocusChanged { onPlayFocusChanged(it.isFocused) }
                .onPreviewKeyEvent { event ->
                    when {
                        // Preview handlers run before the button handles the event. Returning true
                        // consumes up and down key-downs, so default focus traversal does not also
                        // act on them. Key-up events and all other keys return false and pass
                        // through to the button and the focus system.
                        event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp -> {
                            onMoveUp()
                            true
                        }

                        event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown -> {
                            onMoveDown()
                            true
                        }

                        else -> false
                    }
                },
            interactionSource = playInteractionSource,
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            minWidth = HeroPlayButtonMinWidth,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Medium,
            icon = Icons.Filled.PlayArrow,
            iconSize = TvDimensions.homeHeroButtonIconSize,
        )
        // Uses the same key handling as Play but has no focus requester, so it gains focus only
        // through ordinary navigation.
        TvSecondaryButton(
            text = "More Info",
            onClick = onDetailsSelected,
            modifier = Modifier
                .onFocusChanged { onDetailsFocusChanged(it.isFocused) }
                .onPreviewKeyEvent { event ->
                    when {
                        event.type == KeyEventType.KeyDown && event.key == Key.DirectionUp -> {
                            onMoveUp()
                            true
                        }

                        event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown -> {
                            onMoveDown()
                            true
                        }

                        else -> false
                    }
                },
            interactionSource = detailsInteractionSource,
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            minWidth = HeroMoreInfoButtonMinWidth,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Normal,
            icon = Icons.Outlined.Info,
            iconSize = TvDimensions.homeHeroButtonIconSize,
        )
    }
}
