/*
 * Builds a LiveStreamDetailsViewModel for the eventId given to the factory, whatever modelClass is
 * requested, through an unchecked cast.
 */
package com.quarirel.tv.feature.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class LiveStreamDetailsViewModelFactory(
    private val eventId: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LiveStreamDetailsViewModel(eventId) as T
}
