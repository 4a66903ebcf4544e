/*
 * Distinguishes the two content kinds a card can lead to: a movie or a series.
 */
package com.quarirel.tv.feature.home

enum class ContentDestination {
    Movie,
    Series,
}
