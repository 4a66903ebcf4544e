/*
 * Declares two CMS reads whose payload stays untyped JSON inside the envelope: a public page with
 * its slug placed in the path, and the customer page list.
 */
package com.quarirel.tv.data.remote

import com.google.gson.JsonElement
import com.quarirel.tv.data.dto.ApiEnvelope
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface CmsApi {
    @GET("api/v1/public/pages/{slug}")
    suspend fun page(
        @Path("slug") slug: String,
    ): Response<ApiEnvelope<JsonElement>>

    @GET("api/v1/customer/pages")
    suspend fun navigation(): Response<ApiEnvelope<JsonElement>>
}
