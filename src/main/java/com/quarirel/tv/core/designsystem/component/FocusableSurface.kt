/*
 * Wraps caller content in a Box that is made focusable for TV. A focus state is built from the
 * chosen focused scale and elevation, and is passed with the shape to the tvFocusable modifier.
 * Defaults come from the shared animation, elevation and shape tokens.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvElevation
import com.quarirel.tv.core.designsystem.theme.TvShapes

/**
 * Generic single-element focusable surface container.
 */
@Composable
fun FocusableSurface(
    modifier: Modifier = Modifier,
    focusScale: Float = TvAnimation.FocusedScale,
    elevation: Dp = TvElevation.focused,
    shape: Shape = TvShapes.focusable,
    content: @Composable BoxScope.() -> Unit,
) {
    val focusState = rememberTvFocusState(focusedScale = focusScale, focusedElevation = elevation)
    // tvFocusable is chained onto the caller's modifier, so it applies after any size, padding or
    // other modifiers the caller passed in.
    Box(
        modifier = modifier.tvFocusable(
            focusState = focusState,
            shape = shape,
        ),
        content = content,
    )
}
