/*
 * Draws a focusable profile menu card made of three parts: a chip holding the title's first
 * letter, a title and subtitle column, and an optional badge. One remembered
 * MutableInteractionSource tracks focus. The focus flag drives three animations (scale, shadow
 * elevation and glow alpha) and the choice of background colour. The card can be activated in two
 * ways: a preview key handler that fires on the release of a select key, and `clickable` when
 * onClick is not null. isTvSelectKey decides which keys count as select.
 */
package com.quarirel.tv.feature.profile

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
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
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Sets the gap between the outer glow fill and the clipped card surface, so the glow shows as a
 * ring of this width around the card.
 */
private val ProfileCardGlowInset = TvSpacing.xSmall
/**
 * A focused card is drawn 3% larger than at rest.
 */
private const val ProfileCardFocusedScale = 1.03f
private const val ProfileCardFocusedGlowAlpha = 0.12f

/**
 * Menu card for profile screens with D-pad focus feedback (scale + glow + solid surface).
 */
@Composable
fun ProfileMenuCard(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    badge: String? = null,
    accent: Color = TvColors.textPrimary.copy(alpha = 0.10f),
    danger: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Remembered so it survives recomposition. It is passed to both clickable and focusable, so
    // `focused` reflects the focus that either of them reports.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    // Each animation moves between a resting target and a focused target whenever focus changes.
    // For example, the glow alpha animates from 0f to 0.12f.
    val scale by animateFloatAsState(
        targetValue = if (focused) ProfileCardFocusedScale else 1f,
        animationSpec = TvAnimation.focusTween(),
        label = "profileCardScale"
    )
    val elevation by animateDpAsState(
        targetValue = if (focused) TvElevation.focused else TvElevation.resting,
        animationSpec = TvAnimation.focusDpTween(),
        label = "profileCardElevation"
    )
    val glow by animateFloatAsState(
        targetValue = if (focused) ProfileCardFocusedGlowAlpha else 0f,
        animationSpec = TvAnimation.focusTween(),
        label = "profileCardGlow"
    )
    // Danger selects the red surface whatever the focus state. Focus only raises the alpha: 0.68f
    // to 0.82f for danger cards, and 0.76f to 0.92f for normal ones.
    val background: Color = when {
        danger && focused -> TvColors.deepRed.copy(alpha = 0.82f)
        danger -> TvColors.deepRed.copy(alpha = 0.68f)
        focused -> TvColors.surfaceBlack.copy(alpha = 0.92f)
        else -> TvColors.surfaceBlack.copy(alpha = 0.76f)
    }

    // The order of these modifiers matters. Scale and shadow apply to everything, including the
    // glow ring. The glow fill is drawn before the padding, so it covers the inset. Clip and the
    // solid background come after the padding, so the surface stays inside the ring. The final
    // padding insets the content.
    Box(
        modifier = modifier
            .scale(scale)
            .shadow(
                elevation = elevation,
                shape = TvShapes.card,
                clip = false,
                ambientColor = TvColors.focusGlow,
                spotColor = TvColors.focusGlow
            )
            .background(TvColors.focusGlow.copy(alpha = glow), TvShapes.card)
            .padding(ProfileCardGlowInset)
            .clip(TvShapes.card)
            .background(background)
            // Remote select keys activate the card on key release.
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    // Returns true only when a handler exists, which consumes the key release.
                    // Without onClick the event passes on unconsumed.
                    onClick?.invoke()
                    onClick != null
                } else {
                    // Key-down events and non-select keys are never consumed here.
                    false
                }
            }
            .then(
                if (onClick != null) Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                ) else Modifier
            )
            .focusable(interactionSource = interactionSource)
            .semantics(mergeDescendants = false) {
                // The description joins the title and subtitle with ", ". For example, "Account"
                // and "Manage details" become "Account, Manage details".
                contentDescription = listOf(title, subtitle).joinToString(", ")
            }
            .padding(horizontal = TvSpacing.medium, vertical = TvSpacing.small)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading chip uses a dark translucent fill in danger mode and the caller's accent
            // colour otherwise.
            Box(
                modifier = Modifier
                    .clip(TvShapes.button)
                    .background(
                        when {
                            danger -> TvColors.matteBlack.copy(alpha = 0.18f)
                            else -> accent
                        }
                    )
                    .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall),
                contentAlignment = Alignment.Center
            ) {
                // Shows the title's first character in upper case. An empty title gives an empty
                // chip that still keeps its padding.
                Text(
                    text = title.take(1).uppercase(),
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.labelLarge.copy(
                        fontSize = 13.sp,
                        lineHeight = 16.sp
                    ),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // weight(1f) gives the remaining row width to this column. This keeps the badge at the
            // end of the row and lets long text ellipsize instead of pushing the badge out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is held to one line, while the subtitle below may wrap to two lines
                // before it ellipsizes.
                Text(
                    text = title,
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 14.sp,
                        lineHeight = 18.sp
                    ),
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = subtitle,
                    color = TvColors.textPrimary.copy(alpha = 0.66f),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 11.sp,
                        lineHeight = 15.sp
                    ),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // The badge is drawn only when it is neither null nor blank, so a string of only
            // whitespace produces no badge.
            badge?.takeIf { it.isNotBlank() }?.let { value ->
                Text(
                    text = value,
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 10.sp,
                        lineHeight = 12.sp
                    ),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier
                        .clip(TvShapes.button)
                        .background(TvColors.deepRed.copy(alpha = 0.74f))
                        .padding(horizontal = TvSpacing.small, vertical = TvSpacing.xSmall)
                )
            }
        }
    }
}

/**
 * Treats D-pad centre, Enter and numpad Enter as select keys. Every other key is ignored by the
 * card's key handler.
 */
private fun KeyEvent.isTvSelectKey(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
