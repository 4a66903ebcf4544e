/*
 * Optional display text and image URLs for the player, each defaulting to null.
 */
package com.quarirel.tv.core.navigation

data class PlayerPresentationArgs(
    val title: String? = null,
    val subtitle: String? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
)
