/*
 * Wraps composable content in Material 3 theming with one fixed dark color scheme built from
 * TvColors and the TvTypography scale; nothing here switches on system dark mode, so all content
 * inside QuarirelTvTheme gets this palette.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Color slots not named here keep darkColorScheme defaults, and error is the only color given as a
 * literal rather than a TvColors value.
 */
private val QuarirelDarkColorScheme: ColorScheme = darkColorScheme(
    primary = TvColors.deepRed,
    onPrimary = TvColors.textPrimary,
    background = TvColors.matteBlack,
    onBackground = TvColors.textPrimary,
    surface = TvColors.surfaceBlack,
    onSurface = TvColors.textPrimary,
    surfaceVariant = TvColors.elevatedSurface,
    onSurfaceVariant = TvColors.textSecondary,
    error = Color(0xFFFF6B6B),
)

@Composable
fun QuarirelTvTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = QuarirelDarkColorScheme,
        typography = TvTypography,
        content = content,
    )
}
