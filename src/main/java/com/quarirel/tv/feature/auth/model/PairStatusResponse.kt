/*
 * Pairing status reply, which Gson reads from the camelCase keys pairId, status and expiresAt.
 */
package com.quarirel.tv.feature.auth.model

data class PairStatusResponse(
    val pairId: String? = null,
    val status: String,
    val expiresAt: String? = null,
)
