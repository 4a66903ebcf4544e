/*
 * Manages the signed-in session: login sends credentials with device metadata, stores the returned
 * tokens in TokenManager, then loads the user profile. restoreSession and logout consult
 * TokenManager before contacting the server, and TV pairing stores tokens from a response obtained
 * elsewhere.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.core.auth.TokenManager
import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.data.dto.LoginRequest
import com.quarirel.tv.data.dto.LoginResponse
import com.quarirel.tv.data.mapper.toDomain
import com.quarirel.tv.data.remote.AuthRemoteDataSource
import com.quarirel.tv.domain.model.AuthUser

class AuthRepository(
    private val remoteDataSource: AuthRemoteDataSource,
    private val deviceIdentityProvider: DeviceIdentityProvider,
) {
    /**
     * Same metadata source that login copies into each LoginRequest.
     */
    fun deviceMetadata(): DeviceMetadata = deviceIdentityProvider.metadata()

    suspend fun login(identifier: String, password: String): AuthUser {
        val metadata = deviceIdentityProvider.metadata()
        val session =
            remoteDataSource
                .login(
                    LoginRequest(
                        identifier = identifier,
                        password = password,
                        deviceName = metadata.deviceName,
                        clientDeviceId = metadata.clientDeviceId,
                        deviceType = metadata.deviceType,
                        platform = metadata.platform,
                        deviceModel = metadata.deviceModel,
                        appVersion = metadata.appVersion,
                        platformVersion = metadata.platformVersion,
                    ),
                ).toDomain()
        // Tokens are stored before the profile request, so if currentUser fails the new session
        // stays saved and the error reaches the caller.
        TokenManager.save(session.tokens)
        return remoteDataSource.currentUser().toDomain()
    }

    suspend fun restoreSession(): Boolean {
        // Without stored tokens this returns false with no network call; any failed profile
        // request clears the tokens and returns false.
        if (!TokenManager.hasStoredSession()) return false
        return runCatching { remoteDataSource.currentUser() }
            .onFailure { TokenManager.clear() }
            .isSuccess
    }

    suspend fun currentUser(): AuthUser = remoteDataSource.currentUser().toDomain()

    suspend fun completeTvPairing(sessionResponse: LoginResponse) {
        val session = sessionResponse.toDomain()
        TvLog.d(AuthRepositoryLogTag, "Persisting TV pairing session")
        TokenManager.save(session.tokens)
        TvLog.d(
            AuthRepositoryLogTag,
            "TV pairing tokens persisted hasStoredSession=${TokenManager.hasStoredSession()}",
        )
    }

    /**
     * Server revocation only runs when tokens are stored; the local clear runs afterwards either
     * way.
     */
    suspend fun logout() = endTvSession(
        hasStoredSession = TokenManager::hasStoredSession,
        revokeOnServer = remoteDataSource::logout,
        clearLocalSession = TokenManager::clear,
    )

    /**
     * Turns any exception from logout into a failed Result instead of throwing.
     */
    suspend fun signOut(): Result<Unit> = runCatching { logout() }
}
