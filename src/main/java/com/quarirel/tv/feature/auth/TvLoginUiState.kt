/*
 * Holds the TV login screen state as one immutable snapshot, defaulting to idle, unauthenticated
 * and a full pairing countdown. Derived properties format the remaining time and report when
 * authorization is awaited.
 */
package com.quarirel.tv.feature.auth

private const val SecondsPerMinute: Int = 60

/**
 * 5 * 60 = 300 seconds, also the default remainingSeconds.
 */
const val TvLoginPairingDurationSeconds: Int = 5 * SecondsPerMinute

data class TvLoginUiState(
    val pairingState: PairingState = PairingState.Idle,
    val pairId: String? = null,
    val pairingCode: String = "",
    val qrData: String? = null,
    val expiresAt: String? = null,
    val remainingSeconds: Int = TvLoginPairingDurationSeconds,
    val errorMessage: String? = null,
    val showDeviceLimitInstructions: Boolean = false,
    val isAuthenticated: Boolean = false,
) {
    val countdownLabel: String
        get() {
            // For example, 65 seconds gives minutes 1 and seconds 5, shown as "1:05". Minutes are
            // not padded.
            val minutes = remainingSeconds / SecondsPerMinute
            val seconds = remainingSeconds % SecondsPerMinute
            return "$minutes:${seconds.toString().padStart(length = 2, padChar = '0')}"
        }

    val isWaiting: Boolean
        get() = pairingState == PairingState.WaitingForAuthorization
}
