/*
 * Gives a ViewModelProvider a SeriesDetailsViewModel bound to one series id, returned for whatever
 * class is requested.
 */
package com.quarirel.tv.feature.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SeriesDetailsViewModelFactory(
    private val seriesId: String,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so callers must ask for SeriesDetailsViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SeriesDetailsViewModel(seriesId) as T
}
