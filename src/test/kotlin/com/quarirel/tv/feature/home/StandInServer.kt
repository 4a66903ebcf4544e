package com.quarirel.tv.feature.home

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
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
    fun start(port: Int = 0): StubApiServer = StubApiServer.start(port).also { server ->
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        val login = LoginRequest(
            "viewer@example.com", "quarirel123", "Test TV", clientDeviceId = "test-device", deviceType = "tv",
            platform = "android_tv", deviceModel = "robolectric", appVersion = "1.0", platformVersion = "35",
        )
        runBlocking { TokenManager.save(AuthRemoteDataSource().login(login).toDomain().tokens) }
    }

    /** Points the app at a loopback port where nothing answers yet, and returns that port. */
    fun startRefusing(): Int = StubApiServer.start(0).let { server ->
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        server.stop()
        java.net.URI(server.baseUrl()).port
    }

    /** Stops the server and lets the app's own base URLs stand again for the tests that follow. */
    fun stop(server: StubApiServer?) {
        server?.stop()
        System.clearProperty(ApiClient.BaseUrlProperty)
    }

    /** Stores watch progress for a movie, as the player would. */
    fun saveMovieProgress(server: StubApiServer, movieId: String, positionSeconds: Int, durationSeconds: Int) {
        val request = Request.Builder()
            .url(server.baseUrl() + "api/v1/me/playback/movies/$movieId/progress")
            .header("Authorization", "Bearer ${TokenManager.currentAccessToken()}")
            .put("""{"position_seconds":$positionSeconds,"duration_seconds":$durationSeconds}""".toRequestBody("application/json".toMediaType()))
            .build()
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
    }
}

internal fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
    waitUntil(15_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Waits for the error state titled [errorTitle], starts the server on [port] and presses Retry. */
internal fun ComposeTestRule.retryAfterStart(errorTitle: String, port: Int, prepare: (StubApiServer) -> Unit = {}): StubApiServer {
    waitFor(hasText(errorTitle))
    val server = StandInServer.start(port).also(prepare)
    onNode(hasText("Retry") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    return server
}

/** Titles of the clickable cards, whose descriptions read "title, ...", in layout order. */
internal fun ComposeTestRule.cardTitles(): List<String> =
    onAllNodes(hasContentDescription(", ", substring = true) and hasClickAction()).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.ContentDescription].first().substringBefore(",") }

internal fun ComposeTestRule.clickCard(title: String) =
    onAllNodes(hasContentDescription("$title,", substring = true) and hasClickAction())[0].performClick()

internal fun ComposeTestRule.clickLabel(label: String) =
    onNode(hasContentDescription(label) and hasClickAction()).performClick()
