/*
 * Renders one focusable, clickable option row for the player panel, with a label, an optional
 * subtitle, a check mark when selected and a lock icon when locked. A single interaction source
 * feeds both the focus styling and the click handler, so they react to the same focus and press
 * events. Remote OK presses are handled in a preview key handler, and a mouse or touch click goes
 * through clickable; both call the same onClick. Optional focus requesters let a caller focus this
 * row directly or redirect the Up direction.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Focusable option row with a label, an optional subtitle, a selected check mark
// and a lock icon.
@Composable
internal fun PlayerPanelOption(
    label: String,
    subtitle: String? = null,
    enabled: Boolean = true,
    locked: Boolean = false,
    selected: Boolean,
    focusRequester: FocusRequester? = null,
    upFocusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // Created once per composition and passed to both rememberTvFocusState and clickable, so focus
    // styling and clicks share one source of interactions.
    val source = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        source,
        PlayerPanelOptionFocusedScale,
        PlayerFocusedElevation,
        TvSpacing.xSmall,
    )
    val subtleActiveColor = TvColors.deepRed.copy(alpha = 0.34f)
    val disabledColor = TvColors.surfaceBlack.copy(alpha = 0.38f)

    // With an upFocusRequester, pressing Up on this row jumps straight to it; left null, the
    // system's default focus search stays in place.
    val focusModifier = Modifier
        .fillMaxWidth()
        .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
        .then(
            upFocusRequester?.let { upRequester ->
                Modifier.focusProperties {
                    // Only Up is overridden; the other directions keep the default focus search.
                    up = upRequester
                }
            } ?: Modifier
        )

    // The modifier order matters: the preview key handler sits before tvFocusable and clickable,
    // so it sees remote keys first.
    Row(
        modifier = focusModifier
            .onPreviewKeyEvent { keyEvent ->
                // The remote's OK (D-pad centre) fires the option.
                if (!enabled) return@onPreviewKeyEvent false
                // Only KeyUp triggers, so holding OK fires once on release; KeyDown returns false
                // and passes on.
                if (keyEvent.type != KeyEventType.KeyUp) return@onPreviewKeyEvent false
                // Returning true consumes the KeyUp so it goes no further down the chain. Any
                // other key returns false so navigation still works.
                when (keyEvent.key) {
                    Key.DirectionCenter, Key.Enter -> {
                        onClick()
                        true
                    }
                    else -> false
                }
            }
            .tvFocusable(
                focusState = focusState,
                shape = TvShapes.button,
                backgroundColor = if (selected) subtleActiveColor else if (enabled) TvColors.surfaceBlack.copy(alpha = 0.64f) else disabledColor,
                Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
                focusGlowColor = TvColors.textPrimary.copy(alpha = 0.14f),
            )
            .clickable(
                interactionSource = source,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // Weight 1f gives the text column all width left after the check mark and lock, so long
        // labels are ellipsized instead of pushing the icons off.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Selection beats enablement: a selected row uses alpha 0.95 even when disabled, an
            // unselected enabled row 0.78, and a disabled one 0.46. The background in tvFocusable
            // follows the same order.
            Text(
                text = label,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp, lineHeight = 18.sp),
                color = TvColors.textPrimary.copy(
                    alpha = if (selected) 0.95f else if (enabled) 0.78f else 0.46f,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
            )
            // Null, empty and whitespace-only subtitles are all skipped, so "  " shows no second
            // line.
            subtitle?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp, lineHeight = 14.sp),
                    color = TvColors.textPrimary.copy(alpha = if (enabled) 0.56f else 0.38f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        // The check mark depends only on selected, not on enabled, and is announced as "Selected"
        // to accessibility services.
        if (selected) {
            Text(
                text = "✓",
                color = TvColors.textPrimary,
                modifier = Modifier.semantics { contentDescription = "Selected" },
            )
        }

        // Locked only adds this icon; it does not block onClick, which depends on enabled alone.
        if (locked) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = "Locked",
                tint = TvColors.textPrimary.copy(alpha = 0.42f),
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
