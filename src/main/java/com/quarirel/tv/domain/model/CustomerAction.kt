/*
 * Immutable value pairing a state string and message with an optional reason.
 */
package com.quarirel.tv.domain.model

data class CustomerAction(
    val state: String,
    val reason: String?,
    val message: String
)
