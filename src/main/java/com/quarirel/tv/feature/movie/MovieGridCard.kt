/*
 * Renders one landscape movie card for a TV grid: a 16:9 image with a darkening gradient and a
 * title and metadata overlay, framed by a glow that grows, lifts and tints while the card has
 * focus. One MutableInteractionSource is shared by clickable and focusable, and its focus state
 * drives three animations. On gaining focus the card hands its FocusRequester to the navigation
 * registrar, saves content focus, then calls onFocused. A LaunchedEffect can pull focus back after
 * one frame. Key handling sends Left from the first column to the sidebar and turns a select-key
 * release into onClick.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.LocalNavigationContentFocusRegistrar
import com.quarirel.tv.core.navigation.LocalNavigationContentFocusSaver
import com.quarirel.tv.core.navigation.LocalNavigationSidebarFocusRequester
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.drawableRes

private val MovieGridCardWidth = TvDimensions.homeLandscapeCardWidth
/**
 * Outer padding sits inside the fixed card width and before the scale, so the shadow and glow tint
 * are drawn within this 5dp margin.
 */
private val MovieGridGlowPadding = 5.dp
/**
 * Gap between the glow tint and the clipped black surface, so the glow shows as a 2dp ring around
 * the surface.
 */
private val MovieGridGlowInset = 2.dp
private const val MovieGridFocusedScale = 1.05f
private const val MovieGridFocusedGlowAlpha = 0.18f

@Composable
fun MovieGridCard(
    movie: ContentCardUiModel,
    isFirstColumn: Boolean,
    shouldRestoreFocus: Boolean,
    focusKey: Int,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared by clickable and focusable below, so collectIsFocusedAsState reports the focus of the
    // focusable node.
    val interactionSource = remember { MutableInteractionSource() }
    // Used by the restore effect and also passed to the registrar, so navigation can return focus
    // to this exact card.
    val cardFocusRequester = remember { FocusRequester() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Each of these three values animates between a resting and a focused target: scale 1f to
    // 1.05f, elevation resting to focused, and glow alpha 0f to 0.18f.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) MovieGridFocusedScale else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "movieGridCardScale",
    )
    val elevation by animateDpAsState(
        targetValue = if (isFocused) TvElevation.focused else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "movieGridCardElevation",
    )
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused) MovieGridFocusedGlowAlpha else 0f,
        animationSpec = TvAnimation.focusTween(),
        label = "movieGridCardGlow",
    )
    // Read during composition but only invoked later, from the focus and key callbacks.
    val saveContentFocus = LocalNavigationContentFocusSaver.current
    val registerContentFocus = LocalNavigationContentFocusRegistrar.current
    val focusSidebar = LocalNavigationSidebarFocusRequester.current
    // Recomputed only when movie changes. For example, it yields "Title, metadata", or just the
    // title when metadata is blank, the same rule the overlay uses.
    val accessibilityDescription = remember(movie) {
        buildString {
            append(movie.title)
            movie.metadata.takeUnless(String::isBlank)?.let { metadata ->
                append(", ").append(metadata)
            }
        }
    }

    // Keyed on focusKey as well, so changing the key reruns the restore even while
    // shouldRestoreFocus stays true.
    LaunchedEffect(shouldRestoreFocus, focusKey) {
        if (!shouldRestoreFocus) return@LaunchedEffect
        // Wait one frame so the card is attached before requesting focus.
        withFrameNanos { }
        // Runs only after the frame wait, by which point the focusRequester modifier is attached.
        cardFocusRequester.requestFocus()
    }

    // Modifier order matters here. Padding, then scale, shadow and glow background, then the
    // inset, clip and black surface. This puts the glow outside the clipped area. The
    // focusRequester and onFocusChanged calls sit ahead of focusable, so they observe its focus.
    Column(
        modifier = modifier
            .width(MovieGridCardWidth)
            .focusRequester(cardFocusRequester)
            .onFocusChanged { state ->
                if (state.isFocused) {
                    // Order per focus gain: register this requester, then save content focus, then
                    // notify the caller.
                    registerContentFocus(cardFocusRequester)
                    saveContentFocus()
                    onFocused()
                }
            }
            .padding(MovieGridGlowPadding)
            .scale(scale)
            .shadow(
                elevation = elevation,
                shape = TvShapes.card,
                clip = false,
                ambientColor = TvColors.focusGlow,
                spotColor = TvColors.focusGlow,
            )
            .background(
                color = TvColors.focusGlow.copy(alpha = glowAlpha),
                shape = TvShapes.card,
            )
            .padding(MovieGridGlowInset)
            .clip(TvShapes.card)
            .background(color = TvColors.surfaceBlack, shape = TvShapes.card)
            .onPreviewKeyEvent { event ->
                when {
                    // Only on KeyDown in the first column; the result of focusSidebar decides
                    // whether the event is consumed. In other columns this falls through to false,
                    // so normal focus search moves left.
                    event.type == KeyEventType.KeyDown &&
                        event.key == Key.DirectionLeft &&
                        isFirstColumn -> focusSidebar()

                    // Fires on release rather than press. Returning true consumes the event, so
                    // later key handlers in the chain, including clickable's, never see the same
                    // release.
                    event.type == KeyEventType.KeyUp && event.isTvSelectKey() -> {
                        onClick()
                        true
                    }

                    else -> false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = accessibilityDescription },
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        // The fixed 16:9 aspect ratio keeps the grid cells a uniform height, whatever the image's
        // own size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(TvColors.elevatedSurface, TvShapes.card)
                .border(
                    width = TvFocus.buttonBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.1f),
                    shape = TvShapes.card,
                ),
        ) {
            // Placeholder and error both use the model's local drawable, so local art stays
            // visible while the image is slow to load or after it fails.
            AsyncImage(
                model = movie.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(movie.image.drawableRes()),
                error = painterResource(movie.image.drawableRes()),
                contentScale = ContentScale.Crop,
            )
            // Runs from transparent at the top to 62% matte black at the bottom, darkening the
            // area behind the overlaid text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                TvColors.matteBlack.copy(alpha = 0.62f),
                            ),
                        ),
                    ),
            )
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(TvSpacing.medium),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            ) {
                // Limited to one line with an ellipsis, so long titles never push the metadata
                // line out of the box.
                Text(
                    text = movie.title,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 15.sp),
                    color = TvColors.textPrimary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Medium,
                )
                // Omitted entirely when metadata is blank, which leaves only the title line.
                movie.metadata.takeUnless(String::isBlank)?.let { metadata ->
                    Text(
                        text = metadata,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 10.sp, lineHeight = 13.sp),
                        color = TvColors.textPrimary.copy(alpha = 0.65f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
        }
    }
}

/**
 * Treats D-pad center, Enter and numpad Enter as select. Any other key returns false.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
