/*
 * A local visible flag drives two tweens, one for alpha and one for vertical offset. Both tweens
 * share the same index-based delay, and the flag is flipped once by a launched effect after the
 * first composition.
 */
package com.quarirel.tv.core.designsystem.motion

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Staged enter animation for home rows and sections.
 *
 * Each block fades and lifts on first composition with a fixed stagger.
 * Use [index] for increasing delays down the screen.
 */
@Composable
fun Modifier.tvHomeEnterMotion(index: Int): Modifier {
    val visible = remember { mutableStateOf(false) }
    // Delay grows linearly with index: index 0 starts at once, and index 4 waits 4 × 55 = 220 ms
    // before its 320 ms tween; nothing caps it, so index 20 waits 1,100 ms.
    val delayMillis = remember(index) { index * TvAnimation.HomeEnterStaggerMillis }
    val alpha by animateFloatAsState(
        targetValue = if (visible.value) 1f else 0f,
        animationSpec = TvAnimation.homeEnterTween(delayMillis = delayMillis),
        label = "homeEnterAlpha",
    )
    val translateY by animateDpAsState(
        targetValue = if (visible.value) TvSpacing.none else TvSpacing.homeEnterOffset,
        animationSpec = TvAnimation.homeEnterTween(delayMillis = delayMillis),
        label = "homeEnterOffset",
    )

    // Flipping the flag only after first composition is what makes both values start at their
    // hidden targets and animate; the Unit key keeps this to one run while the modifier stays
    // composed.
    LaunchedEffect(Unit) {
        visible.value = true
    }

    // Translating inside a graphics layer shifts only the drawing, so neighbouring layout does not
    // move during the lift; the layer scope supplies the density for toPx.
    return graphicsLayer {
        translationY = translateY.toPx()
    }.alpha(alpha)
}
