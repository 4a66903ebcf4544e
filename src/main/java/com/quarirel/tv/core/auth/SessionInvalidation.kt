/*
 * Clears the session and notifies only when the request's non-blank token still matches the
 * current one, and returns whether it did.
 */
package com.quarirel.tv.core.auth

fun invalidateSessionIfCurrent(
    requestToken: String,
    currentToken: () -> String?,
    clearSession: () -> Unit,
    notifyInvalidated: () -> Unit,
): Boolean {
    if (requestToken.isBlank() || currentToken() != requestToken) return false
    clearSession()
    notifyInvalidated()
    return true
}
