/*
 * Corner shapes for focusable elements, cards, buttons and dialogs, each its own
 * RoundedCornerShape(8.dp), so editing one leaves the others unchanged.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object TvShapes {
    val focusable = RoundedCornerShape(8.dp)
    val card = RoundedCornerShape(8.dp)
    val button = RoundedCornerShape(8.dp)
    val dialog = RoundedCornerShape(8.dp)
}
