package com.quarirel.tv.feature.movie

/**
 * One label and value field of a title's information rail, as the details screens show it.
 */
data class MovieInfoUiModel(
    val label: String,
    val value: String,
)
