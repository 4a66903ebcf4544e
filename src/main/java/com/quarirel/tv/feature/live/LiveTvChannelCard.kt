/*
 * Draws one focusable landscape card for a live stream event on a TV screen: a 16:9 poster with
 * badge chips along the top and the title and metadata along the bottom. The card sits in a frame
 * that grows, lifts and glows while it has focus. One MutableInteractionSource is shared by
 * clickable and focusable, and its focus state drives three animations. A preview key handler
 * moves focus to the top navigation when Left is pressed in the first column, and it calls onClick
 * when a select key is released. A LaunchedEffect can pull focus back onto the card when the
 * caller sets the restore flag.
 */
package com.quarirel.tv.feature.live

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
import androidx.compose.foundation.layout.Row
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
import com.quarirel.tv.feature.home.drawableRes

/**
 * A focused card is drawn 5% larger (1f animates to 1.05f); scale only changes drawing, so the
 * card's layout size and its neighbours stay where they are.
 */
private const val LiveStreamCardFocusedScale = 1.05f
/**
 * The glow background fades in to this alpha on focus and back to 0 at rest, so an unfocused card
 * shows no glow.
 */
private const val LiveStreamCardFocusedGlowAlpha = 0.18f
/**
 * This outer padding is applied before the scale, shadow and glow, so the glow and shadow have
 * space inside the card's own bounds.
 */
private val LiveStreamCardGlowPadding = 5.dp
/**
 * The content surface sits this far inside the glow background, so a focused card shows a 2dp glow
 * ring around its black surface.
 */
private val LiveStreamCardGlowInset = 2.dp

@Composable
fun LiveTvChannelCard(
    event: LiveStreamEventUiModel,
    isFirstColumn: Boolean,
    shouldRestoreFocus: Boolean,
    focusRestoreKey: Int,
    topNavigationFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same source is passed to clickable and focusable, so isFocused follows the card's own
    // focus and can drive the scale, elevation and glow targets together.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val scale by animateFloatAsState(
        targetValue = if (isFocused) LiveStreamCardFocusedScale else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "liveStreamCardScale",
    )
    val elevation by animateDpAsState(
        targetValue = if (isFocused) TvElevation.focused else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "liveStreamCardElevation",
    )
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused) LiveStreamCardFocusedGlowAlpha else 0f,
        animationSpec = TvAnimation.focusTween(),
        label = "liveStreamCardGlow",
    )
    // Blank metadata counts as absent: it is left out of the spoken label, and the bottom line
    // falls back to statusLabel.
    val liveMetadata = event.metadata.takeIf { it.isNotBlank() }
    // Keyed on event only, which is enough because liveMetadata comes from event. For example,
    // title "Final" with metadata "Ch 4" gives "Final, Ch 4", and with blank metadata it gives
    // just "Final".
    val accessibilityLabel = remember(event) {
        buildString { append(event.title); if (liveMetadata != null) append(", ").append(liveMetadata) }
    }
    // Re-runs when the restore flag or the focusRestoreKey changes. Waiting one frame lets the
    // focusRequester attach to the laid-out card first; requesting focus before it is attached
    // throws in Compose.
    LaunchedEffect(shouldRestoreFocus, focusRestoreKey) {
        // The effect still restarts when focusRestoreKey changes, but it does nothing unless
        // restore is requested.
        if (!shouldRestoreFocus) return@LaunchedEffect
        withFrameNanos { }
        focusRequester.requestFocus()
    }
    // Modifier order sets the drawing: outer padding, then scale and shadow, then the glow fill,
    // then the inset, clip and black surface. Key handling is placed ahead of clickable and
    // focusable.
    Column(
        modifier = modifier.width(LiveStreamLandscapeCardWidth).focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }.padding(LiveStreamCardGlowPadding)
            .scale(scale).shadow(elevation, TvShapes.card, clip = false, ambientColor = TvColors.focusGlow, spotColor = TvColors.focusGlow)
            .background(TvColors.focusGlow.copy(alpha = glowAlpha), TvShapes.card).padding(LiveStreamCardGlowInset)
            .clip(TvShapes.card).background(TvColors.surfaceBlack, TvShapes.card)
            .onPreviewKeyEvent { e -> if (e.type == KeyEventType.KeyDown && e.key == Key.DirectionLeft && isFirstColumn) { topNavigationFocusRequester.requestFocus(); true } else if (e.type == KeyEventType.KeyUp && e.isTvSelectKey()) { onClick(); true } else false }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = accessibilityLabel },
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)
                .background(TvColors.elevatedSurface, TvShapes.card)
                .border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = 0.10f), TvShapes.card),
            contentAlignment = Alignment.TopStart,
        ) {
            // The placeholder drawable shows while the poster loads and also when it fails. The
            // image has no content description because the card's semantics already give the
            // label.
            AsyncImage(model = event.posterUrl, contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(event.placeholder.drawableRes()),
                error = painterResource(event.placeholder.drawableRes()),
                contentScale = ContentScale.Crop)
            // Fades from transparent at the top to 62% matte black at the bottom, darkening the
            // area behind the title text.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, TvColors.matteBlack.copy(alpha = 0.62f)))))
            Row(
                modifier = Modifier.align(Alignment.TopStart).padding(TvSpacing.small),
                horizontalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
                verticalAlignment = Alignment.Top,
            ) {
                // Each badge string becomes one red chip in a single line. An empty badge list
                // leaves the row empty.
                event.badges.forEach { badge ->
                    Text(
                        text = badge,
                        modifier = Modifier.background(TvColors.deepRed.copy(alpha = 0.86f), TvShapes.button)
                            .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
                        color = TvColors.textPrimary, fontWeight = FontWeight.SemiBold, maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, lineHeight = 11.sp),
                    )
                }
            }
            Column(
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth().padding(TvSpacing.medium),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            ) {
                Text(text = event.title, color = TvColors.textPrimary, fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 15.sp))
                // The second line shows the non-blank metadata when there is some, and otherwise
                // the event's statusLabel.
                Text(text = liveMetadata ?: event.statusLabel, color = TvColors.textPrimary.copy(alpha = 0.65f),
                    fontWeight = FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 10.sp, lineHeight = 13.sp))
            }
        }
    }
}

/**
 * D-pad centre, Enter and the numeric keypad Enter all count as select.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
