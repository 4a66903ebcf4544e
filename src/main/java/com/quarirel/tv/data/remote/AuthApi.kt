/*
 * Declares the login, current-user and logout endpoints as suspending Retrofit calls. Each returns
 * the raw Response around an ApiEnvelope, so callers can check the HTTP code as well as the
 * envelope.
 */
package com.quarirel.tv.data.remote

import com.google.gson.JsonElement
import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.CurrentUserResponse
import com.quarirel.tv.data.dto.LoginRequest
import com.quarirel.tv.data.dto.LoginResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("api/v1/auth/login")
    suspend fun login(
        @Body request: LoginRequest,
    ): Response<ApiEnvelope<LoginResponse>>

    @GET("api/v1/users/me")
    suspend fun currentUser(): Response<ApiEnvelope<CurrentUserResponse>>

    @POST("api/v1/auth/logout")
    suspend fun logout(
        @Body request: Map<String, String>,
    ): Response<ApiEnvelope<JsonElement>>
}
