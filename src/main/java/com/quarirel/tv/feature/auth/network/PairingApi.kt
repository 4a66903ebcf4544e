/*
 * Retrofit suspend endpoints for TV pairing that each return the raw Response, which keeps the
 * HTTP status visible, with the ApiEnvelope payload left as a JsonElement to decode.
 */
package com.quarirel.tv.feature.auth.network

import com.google.gson.JsonElement
import com.quarirel.tv.data.dto.ApiEnvelope
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PairingApi {

    @POST("api/v1/tv/pair")
    suspend fun createPair(
        @Body request: CreatePairRequest,
    ): Response<ApiEnvelope<JsonElement>>

    /**
     * Retrofit URL-encodes pairId into the path here and in pairSession.
     */
    @GET("api/v1/tv/pair/{pairId}")
    suspend fun pairStatus(
        @Path("pairId") pairId: String,
    ): Response<ApiEnvelope<JsonElement>>

    @POST("api/v1/tv/pair/{pairId}/session")
    suspend fun pairSession(
        @Path("pairId") pairId: String,
        @Body request: PairSessionRequest,
    ): Response<ApiEnvelope<JsonElement>>
}
