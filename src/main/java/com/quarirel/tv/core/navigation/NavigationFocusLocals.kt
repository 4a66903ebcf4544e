/*
 * Composition locals through which navigation content saves focus, registers a FocusRequester, and
 * asks the sidebar to take focus; with no provider, each default does nothing and the sidebar
 * request returns false.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.focus.FocusRequester

val LocalNavigationContentFocusSaver: ProvidableCompositionLocal<() -> Unit> =
    staticCompositionLocalOf { {} }
val LocalNavigationContentFocusRegistrar: ProvidableCompositionLocal<(FocusRequester) -> Unit> =
    staticCompositionLocalOf { {} }
val LocalNavigationSidebarFocusRequester: ProvidableCompositionLocal<() -> Boolean> =
    staticCompositionLocalOf { { false } }
