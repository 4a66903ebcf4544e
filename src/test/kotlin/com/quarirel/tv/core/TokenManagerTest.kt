/*
 * Exercises the token store under Robolectric with three cases: a save-read-clear round trip,
 * invalidation that acts only for the current access token, and reads racing repeated saves on
 * another thread.
 */
package com.quarirel.tv.core

import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.domain.model.AuthTokens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    private val tokens = AuthTokens("access-1", "refresh-1", "session-1", "2030-01-01T00:00:00.000Z")

    @Test
    fun savesReadsBackEncryptedAndClears() {
        TokenManager.save(tokens)
        assertEquals(tokens, TokenManager.currentTokens())
        assertTrue(TokenManager.hasStoredSession())
        TokenManager.clear()
        assertNull(TokenManager.currentTokens())
    }

    @Test
    fun invalidatesOnlyTheCurrentToken() {
        TokenManager.save(tokens)
        // A stale token must return false and leave the session intact. The matching token returns
        // true and removes the session.
        assertFalse(TokenManager.invalidateIfCurrentAccessToken("stale-token"))
        assertEquals("access-1", TokenManager.currentAccessToken())
        assertTrue(TokenManager.invalidateIfCurrentAccessToken("access-1"))
        assertFalse(TokenManager.hasStoredSession())
    }

    @Test
    fun aReadDuringASaveOnAnotherThreadKeepsTheSession() {
        val other = tokens.copy(accessToken = "access-2")
        TokenManager.save(tokens)
        // The other thread makes 2,000 saves that alternate between two token sets. While it runs,
        // every read must still find a session, so a save must never expose an empty state to
        // readers.
        val saver = Thread { repeat(2_000) { TokenManager.save(if (it % 2 == 0) other else tokens) } }
        saver.start()
        while (saver.isAlive) assertNotNull(TokenManager.currentTokens())
        saver.join()
        assertNotNull(TokenManager.currentTokens())
    }
}
