/*
 * Disposal result for a DisposableEffect that calls the stop-polling callback when the effect
 * leaves composition or restarts.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.runtime.DisposableEffectResult

class StopMobilePurchasePollingEffect(
    private val stopMobilePurchasePolling: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        stopMobilePurchasePolling()
    }
}
