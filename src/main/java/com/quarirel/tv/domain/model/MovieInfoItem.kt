package com.quarirel.tv.domain.model

/**
 * One label and value row of a title's information rail.
 */
data class MovieInfoItem(
    val label: String,
    val value: String,
)
