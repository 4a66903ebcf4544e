package com.quarirel.tv.feature.player

/**
 * A confirmation toast: its id tells repeated toasts with the same text apart.
 */
internal data class PlayerConfirmation(
    val id: Long,
    val label: String,
    val value: String,
)
