package com.quarirel.tv.core.network

import com.google.gson.Gson
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.data.dto.ApiEnvelope
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients of every remote data source. Each request carries the stored
 * access token; a 401 answered for the token that the request sent ends that session.
 */
object ApiClient {
    /** JVM system property that, when set, replaces every base URL the code passes. */
    const val BaseUrlProperty = "quarirel.apiBaseUrl"

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = TokenManager.currentAccessToken()
                val request = chain.request().newBuilder().apply {
                    if (token != null) header("Authorization", "Bearer $token")
                }.build()
                val response = chain.proceed(request)
                if (response.code == 401 && token != null) {
                    TokenManager.invalidateIfCurrentAccessToken(token)
                }
                response
            }
            .build()
    }

    fun create(baseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty(BaseUrlProperty)?.takeIf { it.isNotBlank() } ?: baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}

/**
 * Returns the envelope's data when the answer is 2xx, `success` and carries data. Otherwise throws
 * an [IOException] whose message is the raw error body, so callers can parse its error code.
 */
fun <T> Response<ApiEnvelope<T>>.requireData(): T {
    val body = body()
    val data = body?.data
    if (isSuccessful && body != null && body.success && data != null) {
        return data
    }
    val rawErrorBody = runCatching { errorBody()?.string() }.getOrNull()
    throw IOException(
        rawErrorBody?.takeIf { it.isNotBlank() }
            ?: body?.let { Gson().toJson(it) }
            ?: "Request failed with HTTP ${code()}",
    )
}
