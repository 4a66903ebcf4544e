/*
 * Wraps an API response in a success flag, a nullable payload of type T, and error details.
 */
package com.quarirel.tv.data.dto

import com.google.gson.JsonElement

/**
 * The errors field stays raw JSON, so its shape is not fixed.
 */
data class ApiEnvelope<T>(
    val success: Boolean,
    val data: T?,
    val error: ApiErrorBody?,
    val message: String?,
    val errors: JsonElement?,
)
