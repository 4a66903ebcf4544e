package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic aliases over [TvColors].
 */
object TvTokens {
    val Accent: Color = TvColors.deepRed
}
