/*
 * Destination stays null until the session check has finished.
 */
package com.quarirel.tv.feature.splash

data class SplashUiState(
    val destination: SplashDestination? = null,
)
