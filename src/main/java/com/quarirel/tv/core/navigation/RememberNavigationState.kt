/*
 * Wraps the given route in a NavigationState that uses the default drawer item list.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.runtime.Composable

@Composable
fun rememberNavigationState(currentRoute: String?): NavigationState = NavigationState(currentRoute)
