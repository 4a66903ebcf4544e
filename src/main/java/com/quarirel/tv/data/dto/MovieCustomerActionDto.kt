/*
 * Holds an action state and its message, with an optional reason.
 */
package com.quarirel.tv.data.dto

data class MovieCustomerActionDto(
    val state: String,
    val reason: String?,
    val message: String
)
