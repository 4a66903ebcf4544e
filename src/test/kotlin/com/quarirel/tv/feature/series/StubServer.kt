/*
 * Starts a stub API server for each series test, points ApiClient at it through a system property
 * and signs in unless told not to; close stops the server and clears the property and tokens.
 * Given an edit function, it copies the data file named by quarirel.stub.data, edits the copy and
 * points the property at it only while the server starts.
 */
package com.quarirel.tv.feature.series

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.data.repository.AuthRepositoryProvider
import com.quarirel.tv.feature.auth.awaitMain
import com.quarirel.tv.stubs.server.StubApiServer
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * The stand-in API server with the app pointed at it; signed in as the viewer unless told not to.
 * [editData] rewrites the server's data file for this server only.
 */
class StubServer(signedIn: Boolean = true, editData: ((String) -> String)? = null) : AutoCloseable {
    private val dataProperty = "quarirel.stub.data"
    val server: StubApiServer = editData?.let { edit ->
        val original = System.getProperty(dataProperty)
        val copy = File.createTempFile("server-data", ".json").apply {
            deleteOnExit()
            writeText(edit(File(original).readText()))
        }
        System.setProperty(dataProperty, copy.path)
        try {
            StubApiServer.start(0)
        } finally {
            // Restored in finally, so a failed start still leaves later servers reading the
            // unedited file.
            System.setProperty(dataProperty, original)
        }
    } ?: StubApiServer.start(0)

    init {
        System.setProperty(ApiClient.BaseUrlProperty, server.baseUrl())
        // Drops tokens a previous test left, so signedIn = false really starts signed out.
        TokenManager.clear()
        if (signedIn) signIn()
    }

    fun signIn() {
        runBlocking {
            AuthRepositoryProvider.create(ApplicationProvider.getApplicationContext())
                .login("viewer@example.com", "quarirel123")
        }
    }

    override fun close() {
        server.stop()
        System.clearProperty(ApiClient.BaseUrlProperty)
        TokenManager.clear()
    }
}

/** Waits until a node with [text] exists. */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) = awaitMain(compose = this) {
    // Searches the unmerged tree, so text inside merged nodes such as a button label is found too.
    onAllNodes(androidx.compose.ui.test.hasText(text, substring = substring), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()
}
