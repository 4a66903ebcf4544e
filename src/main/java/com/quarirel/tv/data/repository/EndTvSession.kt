package com.quarirel.tv.data.repository

internal const val AuthRepositoryLogTag = "QuarirelTvAuth"

// Revokes the server session only when one is stored; local state is always cleared.
suspend fun endTvSession(
    hasStoredSession: () -> Boolean,
    revokeOnServer: suspend () -> Unit,
    clearLocalSession: () -> Unit,
) {
    // Must be checked before clearLocalSession(), which would otherwise hide the stored session.
    if (hasStoredSession()) {
        revokeOnServer()
    }
    clearLocalSession()
}
