/*
 * Fixed ARGB colours for the dark theme, with brand colours read from BrandConfig once, when
 * TvColors is first accessed.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.ui.graphics.Color
import com.quarirel.tv.core.config.BrandConfig

/**
 * Dark palette; brand colours come from [BrandConfig].
 */
object TvColors {
    val matteBlack = Color(0xFF050505)
    val surfaceBlack = Color(0xFF101012)
    val elevatedSurface = Color(0xFF19191D)

    val deepRed = BrandConfig.colors.primary
    val deepRedFocused = BrandConfig.colors.primaryFocused

    val textPrimary = Color(0xFFFFFFFF)
    val textSecondary = Color(0xFFB8B8BF)
    val textMuted = Color(0xFF787882)

    val focusGlow = BrandConfig.colors.focusGlow

    /**
     * An alias of deepRed, so it follows BrandConfig's primary colour.
     */
    val primary = deepRed
    val primaryDark = Color(0xFF5C0E14)
    val richBlack = Color(0xFF0A0A0C)
    val deepNavy = Color(0xFF0B1426)
    /**
     * Alpha byte CC is about 80% opaque; B3 on surfaceGlass is about 70%, and 33 on borderSubtle
     * is 20%.
     */
    val overlayScrim = Color(0xCC000000)
    val surfaceGlass = Color(0xB319191D)
    val borderSubtle = Color(0x33FFFFFF)
}
