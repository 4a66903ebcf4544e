/*
 * Draws one focusable 16:9 series card for a TV grid, with artwork, a darkening gradient, an
 * optional CONTINUE badge, a title and a metadata line. A single interaction source reports focus,
 * and that focus state drives three animations: scale, shadow elevation and glow alpha. Key
 * handling sends a Left press on a first-column card to the top navigation requester and turns a
 * select-key release into onClick. When shouldRestoreFocus is true, the card waits one frame and
 * then requests focus, and every focus gain calls onFocused.
 */
package com.quarirel.tv.feature.series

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.getValue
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
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.drawableRes

private val SeriesGridCardWidth = TvDimensions.homeLandscapeCardWidth
/**
 * This outer padding is applied before scale, so the enlarged card draws into it without changing
 * the card's measured size.
 */
private val SeriesGridGlowPadding = 5.dp
/**
 * The glow background sits behind this inset and the clipped black surface sits inside it, so a
 * 2dp ring of focusGlow shows around the card; its alpha runs from 0 to 0.18.
 */
private val SeriesGridGlowInset = 2.dp

@Composable
fun SeriesGridCard(
    series: ContentCardUiModel,
    metadata: String,
    isFirstColumn: Boolean,
    shouldRestoreFocus: Boolean,
    focusKey: Int,
    topNavigationFocusRequester: FocusRequester,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable and focusable share this source, so isFocused tracks the focusable's actual focus
    // state.
    val interactionSource = remember { MutableInteractionSource() }
    val focusRequester = remember { FocusRequester() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Animates from 1 to 1.05 on focus; scale does not affect layout, only drawing.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) SeriesGridFocusedScale else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "seriesGridCardScale",
    )
    val elevation by animateDpAsState(
        targetValue = if (isFocused) TvElevation.focused else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "seriesGridCardElevation",
    )
    // The glow alpha is 0 when unfocused, which leaves the inset ring invisible.
    val glowAlpha by animateFloatAsState(
        targetValue = if (isFocused) SeriesGridFocusedGlowAlpha else 0f,
        animationSpec = TvAnimation.focusTween(),
        label = "seriesGridCardGlow",
    )
    // The description is rebuilt only when series or metadata change. For example, title "Atlas",
    // metadata "3 seasons" and canResume true give "Atlas, 3 seasons, continue watching", while
    // blank metadata drops the middle part.
    val cardDescription = remember(series, metadata) {
        buildString {
            append(series.title)
            if (metadata.isNotBlank()) append(", ").append(metadata)
            if (series.canResume) append(", continue watching")
        }
    }

    // Keyed on focusKey too, so a card given another focusKey re-runs the restore. When
    // shouldRestoreFocus is false, nothing happens.
    LaunchedEffect(shouldRestoreFocus, focusKey) {
        if (shouldRestoreFocus) {
            // Wait one frame so the card is laid out before taking focus.
            withFrameNanos { }
            focusRequester.requestFocus()
        }
    }

    // Order matters here: onFocusChanged sits above focusable, so it sees this card's focus; it
    // calls onFocused only on gain, never on loss.
    Column(
        modifier = modifier
            .width(SeriesGridCardWidth)
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .padding(SeriesGridGlowPadding)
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
            .padding(SeriesGridGlowInset)
            .clip(TvShapes.card)
            .background(TvColors.surfaceBlack, TvShapes.card)
            .onPreviewKeyEvent { event ->
                when {
                    // Left is caught on KeyDown in the first column only and consumed, so the
                    // default focus search does not also move focus; other columns return false
                    // and keep normal traversal.
                    event.type == KeyEventType.KeyDown &&
                            event.key == Key.DirectionLeft &&
                            isFirstColumn -> {
                        topNavigationFocusRequester.requestFocus()
                        true
                    }
                    // Select fires on release, once per press; returning true stops the KeyUp from
                    // reaching handlers below, including clickable's own key handling.
                    event.type == KeyEventType.KeyUp && isTvSelectKey(event) -> {
                        onClick()
                        true
                    }
                    else -> false
                }
            }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .focusable(interactionSource = interactionSource)
            .semantics { contentDescription = cardDescription },
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        // The artwork area keeps a 16:9 ratio at the card's width, with a faint 10% alpha border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(TvColors.elevatedSurface, TvShapes.card)
                .border(
                    width = TvFocus.buttonBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.10f),
                    shape = TvShapes.card,
                ),
        ) {
            // Placeholder and error both use the bundled drawable mapped from series.image, so a
            // picture shows while loading and on failure; contentDescription is null because the
            // Column's semantics carry the text.
            AsyncImage(
                model = series.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(series.image.drawableRes()),
                error = painterResource(series.image.drawableRes()),
                contentScale = ContentScale.Crop,
            )
            // The gradient runs from transparent at the top to 62% matte black at the bottom,
            // behind the title block.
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
            // With no alignment set, the badge lands at the Box's top-start corner, and it appears
            // only when canResume is true.
            if (series.canResume) {
                Text(
                    text = "CONTINUE",
                    modifier = Modifier
                        .padding(TvSpacing.small)
                        .clip(TvShapes.button)
                        .background(TvColors.deepRed.copy(alpha = 0.86f))
                        .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, lineHeight = 11.sp),
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The title and metadata are anchored to the bottom-left over the gradient.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(TvSpacing.medium),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
            ) {
                // The title stays on one line and ends in an ellipsis when too long.
                Text(
                    text = series.title,
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 15.sp),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                )
                // Blank metadata is left out, the same rule the content description follows.
                if (metadata.isNotBlank()) {
                    Text(
                        text = metadata,
                        color = TvColors.textPrimary.copy(alpha = 0.65f),
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 10.sp, lineHeight = 13.sp),
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                    )
                }
            }
        }
    }
}

/**
 * The D-pad center, Enter and numpad Enter keys all count as select; no other key does.
 */
private fun isTvSelectKey(event: KeyEvent): Boolean =
    event.key == Key.DirectionCenter ||
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter


/**
 * This is the focused scale target for the card; unfocused cards stay at 1f.
 */
private const val SeriesGridFocusedScale = 1.05f
private const val SeriesGridFocusedGlowAlpha = 0.18f
