/*
 * Starts a StubApiServer for one test and points ApiClient at it through its base-URL property.
 * The given system properties are set before the server starts, and close undoes the server, those
 * properties and the base URL. awaitMain steps Robolectric's paused main looper in 100 ms slices,
 * with optional Compose idling, until a condition holds or the timeout fails the test. awaitText
 * builds on awaitMain to wait for a text node.
 */
package com.quarirel.tv.feature.auth

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.data.repository.AuthRepositoryProvider
import com.quarirel.tv.stubs.server.StubApiServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The stand-in API server, started with the given system properties, and the app pointed at it. */
class StubBackend(vararg properties: Pair<String, String>) : AutoCloseable {
    /**
     * Only the names are kept, so close clears exactly the properties this instance set.
     */
    private val propertyNames = properties.map { it.first }
    val server: StubApiServer

    init {
        // The properties are in place before StubApiServer.start runs and before the base URL is
        // pointed at it.
        properties.forEach { (name, value) -> System.setProperty(name, value) }
        server = StubApiServer.start(0)
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
    }

    /**
     * Signs in through the app's repository from outside the UI and blocks the test thread until
     * login returns; the defaults are the viewer account.
     */
    fun signIn(identifier: String = Viewer, password: String = ViewerPassword) = runBlocking {
        AuthRepositoryProvider.create(ApplicationProvider.getApplicationContext()).login(identifier, password)
    }

    /**
     * Stops the server first, then clears the test's own properties and the base URL so later
     * tests see none of them.
     */
    override fun close() {
        server.stop()
        propertyNames.forEach(System::clearProperty)
        System.clearProperty(ApiClient.BaseUrlProperty)
    }

    companion object {
        const val Viewer = "viewer@example.com"
        const val ViewerPassword = "quarirel123"
    }
}

/**
 * Runs the main looper (view model coroutines and their delays) while real HTTP answers arrive,
 * until [condition] holds.
 */
fun awaitMain(timeoutMillis: Long = 15_000, compose: ComposeTestRule? = null, condition: () -> Boolean) {
    // The deadline is fixed once. The condition is checked before each step, so a condition that
    // is already true returns at once.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMillis ms")
        // idleFor advances the paused main looper by 100 ms, running posted work and any delays
        // that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose?.waitForIdle()
        // A short real sleep gives HTTP responses handled on other threads time to arrive between
        // looper steps.
        Thread.sleep(10)
    }
}

/**
 * Substring matching lets a fragment such as "password is incorrect" find a longer message.
 */
fun ComposeTestRule.awaitText(text: String) =
    awaitMain(compose = this) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
