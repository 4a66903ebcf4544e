/*
 * Supplies the ViewModel provider with a MovieDetailsViewModel bound to the movie id given at
 * construction.
 */
package com.quarirel.tv.feature.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MovieDetailsViewModelFactory(
    private val movieId: String,
) : ViewModelProvider.Factory {
    /**
     * Every request returns a MovieDetailsViewModel, whatever modelClass names, cast unchecked to
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MovieDetailsViewModel(movieId) as T
}
