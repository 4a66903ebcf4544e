/*
 * Gives the states of loading a movie catalog: Loading and Empty carry no data, Error carries a
 * message, and Success carries the items.
 */
package com.quarirel.tv.feature.movie

internal sealed interface MovieCatalogLoadState {
    data object Loading : MovieCatalogLoadState
    data object Empty : MovieCatalogLoadState
    data class Error(val message: String) : MovieCatalogLoadState
    data class Success(val movies: List<MovieCatalogItem>) : MovieCatalogLoadState
}
