/*
 * Body for the pair session call, which Gson sends as client_device_id.
 */
package com.quarirel.tv.feature.auth.network

import com.google.gson.annotations.SerializedName

data class PairSessionRequest(
    @SerializedName("client_device_id")
    val clientDeviceId: String,
)
