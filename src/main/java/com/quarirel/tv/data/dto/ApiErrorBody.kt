/*
 * Holds an API error's code and message, either of which may be null.
 */
package com.quarirel.tv.data.dto

data class ApiErrorBody(
    val code: String?,
    val message: String?,
)
