package com.quarirel.tv.feature.home

import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.data.dto.LoginRequest
import com.quarirel.tv.data.mapper.toDomain
import com.quarirel.tv.data.remote.AuthRemoteDataSource
import com.quarirel.tv.stubs.server.StubApiServer
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The stand-in API server for the feature tests: started, pointed at, signed in as the viewer. */
internal object StandInServer {
    fun start(port: Int = 0): StubApiServer {
        val server = StubApiServer.start(port)
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        signIn()
        return server
    }

    /** Points the app at a loopback port where nothing answers, then returns that port. */
    fun startRefusing(): Int {
        val server = StubApiServer.start(0)
        val port = java.net.URI(server.baseUrl()).port
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        server.stop()
        return port
    }

    fun signIn() = runBlocking {
        val request = LoginRequest(
            identifier = "viewer@example.com",
            password = "quarirel123",
            deviceName = "Test TV",
            clientDeviceId = "test-device",
            deviceType = "tv",
            platform = "android_tv",
            deviceModel = "robolectric",
            appVersion = "1.0",
            platformVersion = "35",
        )
        TokenManager.save(AuthRemoteDataSource().login(request).toDomain().tokens)
    }

    /** Stores watch progress for a movie, as the player would. */
    fun saveMovieProgress(server: StubApiServer, movieId: String, positionSeconds: Int, durationSeconds: Int) {
        val body = """{"position_seconds":$positionSeconds,"duration_seconds":$durationSeconds}"""
        val request = Request.Builder()
            .url(server.baseUrl() + "api/v1/me/playback/movies/$movieId/progress")
            .header("Authorization", "Bearer ${TokenManager.currentAccessToken()}")
            .put(body.toRequestBody("application/json".toMediaType()))
            .build()
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { it.body?.string().orEmpty() } }
    }
}
