/*
 * Checks the network client against a MockWebServer. A successful envelope must yield its data and
 * send a bearer header taken from the saved tokens. Failure answers must raise IOException
 * carrying the body, and a 401 must end the stored session. Every response is queued before the
 * call that reads it, and the server shuts down after each test.
 */
package com.quarirel.tv.core

import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.remote.AuthApi
import com.quarirel.tv.domain.model.AuthTokens
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer().apply { start() }
    private val api = run {
        System.clearProperty(ApiClient.BaseUrlProperty) // set by tests that use the stand-in server
        // server.url("/") ends in a slash, so relative API paths resolve under the server root.
        ApiClient.create(server.url("/").toString()).create(AuthApi::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun enqueue(code: Int, body: String) =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun requireDataReturnsDataAndSendsBearer() = runBlocking {
        TokenManager.save(AuthTokens("token-a", "r", "s", "e"))
        enqueue(200, """{"success":true,"data":{"id":"u1","display_name":"Ann","status":"active"}}""")
        assertEquals("u1", api.currentUser().requireData().id)
        assertEquals("Bearer token-a", server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun requireDataThrowsWithErrorBody() = runBlocking {
        val errorBody = """{"success":false,"error":{"code":"purchase_required","message":"Rent it"}}"""
        enqueue(403, errorBody)
        // A 403 must fail with the raw error body as the exception message, word for word.
        assertEquals(errorBody, failure { api.currentUser().requireData() })
        // A 200 whose envelope says success false must fail too, so requireData checks the success
        // flag and not only the HTTP code.
        enqueue(200, """{"success":false,"error":{"code":"bad","message":"no"}}""")
        assertTrue(failure { api.currentUser().requireData() }.contains("\"code\":\"bad\""))
    }

    @Test
    fun unauthorizedAnswerEndsTheSessionOfThatToken() = runBlocking {
        TokenManager.save(AuthTokens("token-b", "r", "s", "e"))
        enqueue(401, """{"success":false,"error":{"code":"unauthenticated","message":"no"}}""")
        // Only the side effect matters here: the message is ignored, and the 401 must clear the
        // session saved for token-b.
        failure { api.currentUser().requireData() }
        assertFalse(TokenManager.hasStoredSession())
    }

    /**
     * Returns the IOException message, or an empty string when the message is null. Any other
     * exception type propagates, and a block that throws nothing fails the test.
     */
    private suspend fun failure(block: suspend () -> Unit): String {
        try {
            block()
        } catch (error: IOException) {
            return error.message.orEmpty()
        }
        fail("expected IOException")
        return ""
    }
}
