/*
 * Wraps a movie's commercial options, holding only ppvOptions, which may be null.
 */
package com.quarirel.tv.domain.model

data class MovieCommercialOptions(
    val ppvOptions: MoviePpvOptions?,
)
