/*
 * Draws one focusable poster card for a My List grid on TV, with the artwork, a type label, at
 * most one status badge, a watch-progress bar, the title and an optional metadata line. Focus is
 * read from an interaction source, and it drives animated scale, shadow elevation and a tinted
 * glow. Key handling sends a left press in the first column to the top navigation, and it treats
 * select keys released on the card as a click. Focus can be restored on request by a
 * one-frame-delayed focus request, keyed on a flag and a counter the caller controls.
 */
package com.quarirel.tv.feature.mylist

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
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
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.drawableRes
import java.util.Locale

/**
 * Setting restoreKey to a new value while shouldRestoreFocus is true reruns the restore effect, so
 * focus can be pulled back even when the flag itself stays true; onFocused runs each time the card
 * gains focus.
 */
@Composable
fun MyListContentCard(
    item: MyListItemUiModel,
    isFirstColumn: Boolean,
    shouldRestoreFocus: Boolean,
    restoreKey: Int,
    topNavigationFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same source is passed to both clickable and focusable below, so isFocused reflects the
    // focusable's state and drives all three animations.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Scaling does not change layout size; the inner card is 156 − 2×5 = 146dp wide, so at 1.05 it
    // grows to 153.3dp, spilling 3.65dp per side into the 5dp glow padding without overlapping
    // neighbours.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) MyListCardFocusedScale else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "myListCardScale",
    )
    val elevation by animateDpAsState(
        targetValue = if (isFocused) TvElevation.focused else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "myListCardElevation",
    )
    // The glow fades from fully transparent to 0.18 alpha and fills the 2dp ring between the glow
    // padding and the inset.
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused) MyListCardFocusedGlowAlpha else 0f,
        animationSpec = TvAnimation.focusTween(),
        label = "myListCardGlow",
    )
    // Recomputed only when item changes; a blank metadata string and a null progress are left out,
    // but a progress of 0 is still read out as "0 percent watched", though no bar is drawn for it.
    val accessibilityDescription = remember(item) {
        buildString {
            append(item.title)
            append(", ")
            append(item.typeLabel)
            item.metadata.takeIf { it.isNotBlank() }?.let { append(", ").append(it) }
            item.progressPercent?.let { append(", ").append(it).append(" percent watched") }
        }
    }

    // When shouldRestoreFocus is false, the effect still restarts on key changes but does nothing.
    LaunchedEffect(shouldRestoreFocus, restoreKey) {
        if (shouldRestoreFocus) {
            // Wait one frame so the card is attached before requesting focus.
            withFrameNanos { }
            focusRequester.requestFocus()
        }
    }

    // The order of the modifiers matters: the first padding reserves room for scaling and shadow,
    // and the second padding leaves the glow background visible as a ring. Clipping happens after
    // that, so the shadow and glow are not cut off.
    Column(
        modifier = modifier
            .width(MyListCardWidth)
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .padding(MyListCardGlowPadding)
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
            .padding(MyListCardGlowInset)
            .clip(TvShapes.card)
            .background(TvColors.surfaceBlack, TvShapes.card)
            .onPreviewKeyEvent { event ->
                // Moving left from the first column hands focus to the top navigation.
                val navigatesToTopRail = isFirstColumn &&
                    event.type == KeyEventType.KeyDown &&
                    event.key == Key.DirectionLeft
                // Returning true consumes the press, so the default focus search does not also
                // move focus to a grid neighbour; only KeyDown is checked, so the matching KeyUp
                // is not intercepted here.
                if (navigatesToTopRail) {
                    topNavigationFocusRequester.requestFocus()
                    return@onPreviewKeyEvent true
                }
                // Select fires on key release rather than press, and consuming the event stops
                // later handlers from seeing that KeyUp.
                if (
                    event.type == KeyEventType.KeyUp &&
                    event.isTvSelectKey()
                ) {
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
            .semantics(mergeDescendants = false) {
                contentDescription = accessibilityDescription
            },
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        // At a 2:3 ratio, the 142dp content width (156 minus 7dp per side) gives a poster about
        // 213dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .background(TvColors.elevatedSurface, TvShapes.card),
        ) {
            // The same drawable covers both loading and failure; the image has no description
            // because the card's semantics already describe the item.
            AsyncImage(
                model = item.posterUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(item.placeholder.drawableRes()),
                error = painterResource(item.placeholder.drawableRes()),
                contentScale = ContentScale.Crop,
            )
            // The gradient darkens toward the bottom, up to 48% black, so the progress bar stays
            // readable over bright artwork.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                TvColors.matteBlack.copy(alpha = 0.48f),
                            ),
                        ),
                    ),
            )
            // Locale.ROOT keeps the uppercasing independent of the device language.
            Text(
                text = item.typeLabel.uppercase(Locale.ROOT),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(TvSpacing.small)
                    .clip(TvShapes.button)
                    .background(TvColors.surfaceBlack.copy(alpha = 0.78f))
                    .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
                color = TvColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, lineHeight = 11.sp),
            )
            // Purchased takes precedence, so a purchased favourite shows only the PURCHASED badge
            // in the top-end corner.
            if (item.isPurchased) {
                MyListBadge("PURCHASED", Modifier.align(Alignment.TopEnd))
            } else if (item.isFavorite) {
                MyListBadge("FAVORITE", Modifier.align(Alignment.TopEnd))
            }
            // The bar is drawn only for positive values, and the fill is clamped: 40 gives a 0.4
            // fraction, and 130 fills the full width.
            item.progressPercent
                ?.takeIf { it > 0 }
                ?.let { progress ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .height(4.dp)
                            .background(TvColors.textPrimary.copy(alpha = 0.18f)),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progress.coerceIn(0, 100) / 100f)
                                .height(4.dp)
                                .background(TvColors.deepRed),
                        )
                    }
                }
        }

        Text(
            text = item.title,
            color = TvColors.textPrimary,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 15.sp),
        )
        // When metadata is blank, a 13dp spacer stands in for the 13sp metadata line, so cards in
        // a row keep equal heights at the default font scale.
        item.metadata.takeIf { it.isNotBlank() }?.let { metadata ->
            Text(
                text = metadata,
                color = TvColors.textPrimary.copy(alpha = 0.64f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp, lineHeight = 13.sp),
            )
        } ?: Spacer(Modifier.height(13.dp))
    }
}

/**
 * Uses the same padding, shape and text size as the type label, but on a deep-red background so
 * status stands apart from type.
 */
@Composable
private fun MyListBadge(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier
            .padding(TvSpacing.small)
            .clip(TvShapes.button)
            .background(TvColors.deepRed.copy(alpha = 0.86f))
            .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
        color = TvColors.textPrimary,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, lineHeight = 11.sp),
    )
}

/**
 * Covers the D-pad centre and both Enter keys, so select works from a remote or a keyboard.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter ||
        key == Key.Enter ||
        key == Key.NumPadEnter

/**
 * The fixed card width is the outer size, and it includes both the 5dp glow padding and the 2dp
 * inset on each side.
 */
private val MyListCardWidth = 156.dp
private val MyListCardGlowPadding = 5.dp
private val MyListCardGlowInset = 2.dp
/**
 * The scale and glow targets are used only while the card is focused; at rest the card sits at 1f
 * with no glow.
 */
private const val MyListCardFocusedScale = 1.05f
private const val MyListCardFocusedGlowAlpha = 0.18f
