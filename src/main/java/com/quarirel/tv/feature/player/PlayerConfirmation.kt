package com.quarirel.tv.feature.player

/**
 * File-private, so only code in this file can create or read it.
 */
private data class PlayerConfirmation(
    val id: Long,
    val label: String,
    val value: String,
)
