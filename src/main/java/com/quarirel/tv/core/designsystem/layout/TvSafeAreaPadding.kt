/*
 * Modifier shortcuts that apply the TvSafeArea padding sets, either on all four edges or on the
 * sides only.
 */
package com.quarirel.tv.core.designsystem.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier

fun Modifier.tvSafeAreaPadding(): Modifier = padding(TvSafeArea.ScreenPadding)

fun Modifier.tvHorizontalSafeAreaPadding(): Modifier = padding(TvSafeArea.HorizontalPadding)
