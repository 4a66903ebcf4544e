/*
 * Wraps a lifecycle observer as a Compose DisposableEffect result, so disposing the effect
 * detaches the observer from the owner's lifecycle.
 */
package com.quarirel.tv.feature.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * This only removes the observer; adding it to the lifecycle is up to the caller before it
     * returns this result.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
