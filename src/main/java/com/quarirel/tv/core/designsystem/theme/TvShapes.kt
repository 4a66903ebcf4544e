package com.quarirel.tv.core.designsystem.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * All four shapes share one 8.dp radius, but each can change separately.
 */
object TvShapes {
    val Focusable = RoundedCornerShape(8.dp)
    val Card = RoundedCornerShape(8.dp)
    val Button = RoundedCornerShape(8.dp)
    val Dialog = RoundedCornerShape(8.dp)
}
