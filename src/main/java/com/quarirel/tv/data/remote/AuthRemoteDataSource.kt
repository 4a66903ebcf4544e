/*
 * Builds its AuthApi from ApiClient and unwraps the login and current-user responses through
 * requireData, while logout checks its response itself.
 */
package com.quarirel.tv.data.remote

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.CurrentUserResponse
import com.quarirel.tv.data.dto.LoginRequest
import com.quarirel.tv.data.dto.LoginResponse
import java.io.IOException

class AuthRemoteDataSource {
    private val api: AuthApi = ApiClient.create("https://api.streaming.example/")
        .create(AuthApi::class.java)

    suspend fun login(request: LoginRequest): LoginResponse = api.login(request).requireData()

    suspend fun currentUser(): CurrentUserResponse = api.currentUser().requireData()

    suspend fun logout() {
        val response = api.logout(mapOf("reason" to "logout"))
        // A 401 returns without error before the body is read.
        if (response.code() == 401) return
        val envelope = response.body()
        // Non-2xx codes and a null body both fail. The message prefers the envelope error, then
        // its message, then the status, e.g. "Logout failed with HTTP 500".
        if (!response.isSuccessful || envelope?.success != true) {
            throw IOException(envelope?.error?.message ?: envelope?.message ?: "Logout failed with HTTP ${response.code()}")
        }
    }
}
