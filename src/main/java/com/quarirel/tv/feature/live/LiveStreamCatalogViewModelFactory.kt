/*
 * Hands back a new LiveStreamCatalogViewModel, built with no arguments, for whatever modelClass is
 * requested.
 */
package com.quarirel.tv.feature.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object LiveStreamCatalogViewModelFactory : ViewModelProvider.Factory {
    /**
     * The generic cast is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LiveStreamCatalogViewModel() as T
}
