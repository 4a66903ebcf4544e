/*
 * Keeps auth tokens as AES-GCM ciphertext in private SharedPreferences, with the key held in the
 * Android Keystore. initialize must run first, because it opens the preferences and creates the
 * key. save encrypts the tokens' JSON and writes the payload and IV together; currentTokens
 * reverses this and wipes storage on any decrypt or parse failure. Invalidations go out on a
 * shared flow.
 */
package com.quarirel.tv.core.auth

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.gson.Gson
import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.domain.model.AuthTokens
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object TokenManager {
    private const val LogTag = "QuarirelTvAuth"
    private const val StoreName = "quarirel_tv_secure_session"
    private const val KeyAlias = "quarirel_tv_auth_token_key"
    private const val AndroidKeyStore = "AndroidKeyStore"
    private const val CipherTransformation = "AES/GCM/NoPadding"
    private const val EncryptedPayload = "encrypted_payload"
    private const val InitializationVector = "initialization_vector"
    private const val GcmTagBits = 128

    private val gson = Gson()
    /**
     * With no replay, only collectors active at emission see an invalidation. The one-slot buffer
     * lets tryEmit succeed without suspending while a collector is busy; once the slot is full,
     * tryEmit fails and that emission is dropped.
     */
    private val mutableSessionInvalidations = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    /**
     * Set only by initialize; every public read or write checks it through ensureInitialized
     * first.
     */
    private lateinit var preferences: SharedPreferences

    val sessionInvalidations: SharedFlow<Unit> = mutableSessionInvalidations.asSharedFlow()

    fun initialize(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(StoreName, Context.MODE_PRIVATE)
        // A key is generated only when the alias is absent, so later launches can still decrypt
        // payloads saved earlier.
        ensureSecretKey()
    }

    @Synchronized
    fun save(tokens: AuthTokens) {
        ensureInitialized()
        val cipher = Cipher.getInstance(CipherTransformation)
        // No IV is passed because the key requires randomized encryption, so the cipher generates
        // a fresh IV, which is read back from cipher.iv below.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())
        val encryptedPayload = cipher.doFinal(gson.toJson(tokens).encodeToByteArray())
        // Payload and IV go into one edit so they are replaced together.
        preferences.edit()
            .putString(EncryptedPayload, encryptedPayload.encodeToBase64())
            .putString(InitializationVector, cipher.iv.encodeToBase64())
            .apply()
    }

    fun currentAccessToken(): String? = currentTokens()?.accessToken

    /**
     * Decrypts the full payload just to test for presence, so a corrupt store is also cleared
     * here.
     */
    fun hasStoredSession(): Boolean = currentTokens() != null

    /**
     * Synchronized with save, so the payload and IV read below always come from the same save.
     */
    @Synchronized
    fun currentTokens(): AuthTokens? {
        ensureInitialized()
        // If either entry is missing, there is no session, and the method returns null without
        // touching storage.
        val encryptedPayload = preferences.getString(EncryptedPayload, null)?.decodeBase64() ?: return null
        val initializationVector =
            preferences.getString(InitializationVector, null)?.decodeBase64() ?: return null

        return runCatching {
            val cipher = Cipher.getInstance(CipherTransformation)
            val spec = GCMParameterSpec(GcmTagBits, initializationVector)
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), spec)
            val plainBytes = cipher.doFinal(encryptedPayload)
            gson.fromJson(plainBytes.decodeToString(), AuthTokens::class.java)
        }.onFailure { error ->
            TvLog.w(
                LogTag,
                "Unable to decrypt stored session. Clearing invalid token storage.",
                error,
            )
            // The lock is reentrant, so clear can run inside this synchronized method; wiping both
            // entries makes the next read return null.
            clear()
        }.getOrNull()
    }

    @Synchronized
    fun clear() {
        ensureInitialized()
        preferences.edit().clear().apply()
    }

    @Synchronized
    fun invalidateIfCurrentAccessToken(requestToken: String): Boolean {
        // Holding the lock across compare and clear stops a save from landing in between. If a
        // request with token A fails after B was saved, this returns false and keeps B.
        return invalidateSessionIfCurrent(
            requestToken = requestToken,
            currentToken = ::currentAccessToken,
            clearSession = ::clear,
            notifyInvalidated = { mutableSessionInvalidations.tryEmit(Unit) },
        )
    }

    private fun ensureInitialized() {
        // Throws IllegalStateException with this message when initialize has not run.
        check(::preferences.isInitialized) {
            "TokenManager must be initialized from Application.onCreate()."
        }
    }

    private fun ensureSecretKey() {
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        if (keyStore.containsAlias(KeyAlias)) return

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                KeyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setRandomizedEncryptionRequired(true)
                .build(),
        )
        keyGenerator.generateKey()
    }

    private fun getSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        return (keyStore.getEntry(KeyAlias, null) as KeyStore.SecretKeyEntry).secretKey
    }

    /**
     * NO_WRAP keeps the output on one line, and decodeBase64 uses the same flag.
     */
    private fun ByteArray.encodeToBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

    private fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)
}
