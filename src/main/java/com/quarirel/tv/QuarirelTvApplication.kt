/*
 * Application entry point that prepares encrypted token storage, then logs the API base URL and
 * whether a stored session exists.
 */
package com.quarirel.tv

import android.app.Application
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.logging.TvLog

private const val NetworkLogTag = "QuarirelTvNetwork"

class QuarirelTvApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Must run before the hasStoredSession call below, which otherwise fails its
        // initialization check.
        TokenManager.initialize(this)
        TvLog.d(NetworkLogTag, "Startup API_BASE_URL=https://api.tvservice.example/")
        TvLog.d(NetworkLogTag, "Startup hasStoredAuthSession=${TokenManager.hasStoredSession()}")
    }
}
