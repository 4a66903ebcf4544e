package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.graphics.Color
import com.quarirel.tv.core.config.BrandConfig

/**
 * Dark palette; brand colours come from [BrandConfig].
 */
object TvColors {
    val MatteBlack = Color(0xFF050505)
    val SurfaceBlack = Color(0xFF101012)
    val ElevatedSurface = Color(0xFF19191D)

    /**
     * The name says red, but the colour is whatever BrandConfig supplies for the brand.
     */
    val DeepRed = BrandConfig.colors.primary
    val DeepRedFocused = BrandConfig.colors.primaryFocused

    val TextPrimary = Color(0xFFFFFFFF)
    val TextSecondary = Color(0xFFB8B8BF)
    val TextMuted = Color(0xFF787882)

    /**
     * Also comes from BrandConfig, not from this palette.
     */
    val FocusGlow = BrandConfig.colors.focusGlow
}
