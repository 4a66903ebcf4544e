/*
 * Draws a season chip for a TV screen: a column that can take focus and clicks, showing a season
 * title and its episode count, with a different fill and border when selected. One interaction
 * source feeds both the focus state (scale, elevation, glow) and the clickable modifier, so the
 * focus visuals react to the same interactions as the click handling. Fill and border colors
 * animate between their selected and unselected targets. A key-up from a remote select key also
 * calls onClick through a preview key handler placed ahead of clickable in the modifier chain.
 */
package com.quarirel.tv.feature.series.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.series.SeriesSeasonUiModel

/**
 * When focused, the chip grows by 5% and rises to 10dp elevation; the minimum width keeps short
 * titles from making narrow chips.
 */
private const val SeasonChipFocusedScale = 1.05f
private val SeasonChipFocusedElevation = 10.dp
private val SeasonChipMinWidth = 132.dp

@Composable
fun SeriesSeasonChip(
    season: SeriesSeasonUiModel,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same remembered instance goes to rememberTvFocusState and to clickable, so focus visuals
    // and clicks watch one stream of interactions across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = SeasonChipFocusedScale,
        focusedElevation = SeasonChipFocusedElevation,
        glowPadding = TvSpacing.xSmall,
    )
    // A selected chip gets a translucent deep red fill; an unselected one gets a nearly opaque
    // dark surface.
    val containerColor = if (selected) {
        TvColors.deepRed.copy(alpha = 0.42f)
    } else {
        TvColors.surfaceBlack.copy(alpha = 0.88f)
    }
    // The border is twice as opaque when selected, 0.16 against 0.08.
    val borderColor = TvColors.textPrimary.copy(alpha = if (selected) 0.16f else 0.08f)
    // Toggling selection fades to the new color over focusTween instead of snapping.
    val animatedContainerColor by animateColorAsState(
        targetValue = containerColor,
        animationSpec = TvAnimation.focusTween(),
        label = "seasonChipBackground",
    )
    val animatedBorderColor by animateColorAsState(
        targetValue = borderColor,
        animationSpec = TvAnimation.focusTween(),
        label = "seasonChipBorder",
    )
    // tvFocusable gets a gradient from transparent to transparent, so its own border draws nothing
    // visible. The outline you see comes from the border modifier after it, which uses the
    // animated selection color.
    val chipModifier = modifier
        .widthIn(min = SeasonChipMinWidth)
        .tvFocusable(
            focusState = focusState,
            shape = TvShapes.button,
            backgroundColor = animatedContainerColor,
            borderBrush = Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
            focusGlowColor = TvColors.textPrimary.copy(alpha = 0.16f),
        )
        .border(
            width = TvFocus.buttonBorderWidth,
            color = animatedBorderColor,
            shape = TvShapes.button,
        )

    Column(
        modifier = chipModifier
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    // Only a key-up of a select key runs onClick, and returning true consumes that
                    // event. Key-downs and all other keys return false and pass on, so D-pad
                    // navigation still works.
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
            .semantics {
                // The spoken label joins title and count with a comma, so "Season 2" and "10
                // episodes" give "Season 2, 10 episodes".
                contentDescription = "${season.title}, ${season.episodeCount}"
            }
            .padding(horizontal = TvSpacing.xLarge, vertical = TvSpacing.medium),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The dot appears only on the selected chip, so unselected rows show just the title.
            if (selected) {
                SelectedDot()
            }
            Text(
                text = season.title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
                color = TvColors.textPrimary,
                fontWeight = FontWeight.Medium,
            )
        }
        // The count is brighter when selected. It sets no ellipsis, so the default clipping cuts
        // off long text at one line.
        Text(
            text = season.episodeCount,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
            color = if (selected) TvColors.textPrimary else TvColors.textSecondary,
        )
    }
}

@Composable
private fun SelectedDot() {
    // Makes a small white marker, sized by TvSpacing.small and clipped to the button shape.
    Box(
        modifier = Modifier
            .size(TvSpacing.small)
            .background(color = Color.White, shape = TvShapes.button),
    )
}

/**
 * Treats the D-pad center, Enter and numpad Enter keys as select presses.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter ||
        key == Key.Enter ||
        key == Key.NumPadEnter
