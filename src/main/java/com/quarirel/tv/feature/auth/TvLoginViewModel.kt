/*
 * Runs a TV sign-in by device pairing. It asks the pairing repository for a code, shows the code
 * with a countdown, polls the code's status until it is authorized, expired or failed, and then
 * exchanges the pair for a session that the auth repository stores. All progress goes through one
 * mutable UI state, exposed read-only, while three jobs hold the refresh, countdown and polling
 * coroutines, which are cancelled on restart, failure or clearing. The countdown and polling loops
 * run only while the state is WaitingForAuthorization, so any move away from it ends them at their
 * next check. Expiry and device-limit outcomes start a new session after a delay.
 */
package com.quarirel.tv.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.data.repository.AuthRepository
import com.quarirel.tv.feature.auth.repository.PairingApiException
import com.quarirel.tv.feature.auth.repository.TvPairingRepository
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.ceil

class TvLoginViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {
    private val pairingRepository = TvPairingRepository()
    private val mutableUiState = MutableStateFlow(TvLoginUiState())
    val uiState: StateFlow<TvLoginUiState> = mutableUiState.asStateFlow()

    private var refreshJob: Job? = null
    private var countdownJob: Job? = null
    private var pollingJob: Job? = null

    init {
        startPairingSession()
    }

    /**
     * Public restarts carry forward whatever showDeviceLimitInstructions the current state holds.
     */
    fun startPairingSession() = startPairingSession(preserveDeviceLimitInstructions = uiState.value.showDeviceLimitInstructions)

    private fun startPairingSession(preserveDeviceLimitInstructions: Boolean) {
        // Only WaitingForAuthorization blocks a restart; a call in any other state, GeneratingPair
        // included, goes ahead.
        if (uiState.value.pairingState == PairingState.WaitingForAuthorization) return

        // Cancels all three jobs so loops from the previous pair cannot keep writing into the new
        // state.
        refreshJob?.cancel()
        countdownJob?.cancel()
        pollingJob?.cancel()
        viewModelScope.launch {
            mutableUiState.update {
                // Builds a fresh state instead of copying, so every field except these two falls
                // back to TvLoginUiState's defaults.
                TvLoginUiState(
                    pairingState = PairingState.GeneratingPair,
                    showDeviceLimitInstructions = preserveDeviceLimitInstructions,
                )
            }
            runCatching {
                pairingRepository.createPair(authRepository.deviceMetadata())
            }.onSuccess { response ->
                val pairId = response.pairId
                val pairCode = response.pairCode
                // A null or blank QR payload falls back to the pair code itself.
                val qrData = response.qrData?.takeIf { it.isNotBlank() } ?: pairCode
                val expiresAt = response.expiresAt
                // Null when expiresAt is absent or when none of the IsoDatePatterns parse it.
                val expiresAtMillis = expiresAt?.toEpochMillis()

                // Any missing piece fails the session with a fixed message, and no countdown or
                // polling is started.
                if (pairId.isNullOrBlank() || pairCode.isNullOrBlank() || expiresAtMillis == null) {
                    mutableUiState.update {
                        it.copy(
                            pairingState = PairingState.Failed,
                            errorMessage = "Pairing response was incomplete.",
                            showDeviceLimitInstructions = preserveDeviceLimitInstructions,
                        )
                    }
                    return@launch
                }

                mutableUiState.update {
                    it.copy(
                        pairingState = PairingState.WaitingForAuthorization,
                        pairId = pairId,
                        pairingCode = pairCode,
                        qrData = qrData,
                        expiresAt = expiresAt,
                        remainingSeconds = remainingSeconds(expiresAtMillis),
                        errorMessage = null,
                        showDeviceLimitInstructions = preserveDeviceLimitInstructions,
                    )
                }
                TvLog.d(AuthLogTag, "Pair created; expiresAt=$expiresAt")
                // The state must already be WaitingForAuthorization here, since both loops test it
                // before their first pass and would exit at once otherwise.
                startCountdown(expiresAtMillis)
                startPolling(pairId, expiresAtMillis)
            }.onFailure { error ->
                TvLog.e(AuthLogTag, "Unable to create pairing session", error)
                mutableUiState.update {
                    it.copy(
                        pairingState = PairingState.Failed,
                        errorMessage = error.toPairingErrorMessage(),
                        showDeviceLimitInstructions = preserveDeviceLimitInstructions,
                    )
                }
            }
        }
    }

    private fun startPolling(
        pairId: String,
        expiresAtMillis: Long,
    ) {
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // Each pass waits first, so the first status check happens one poll interval after the
            // code is shown.
            while (uiState.value.pairingState == PairingState.WaitingForAuthorization) {
                delay(PollIntervalMillis)
                runCatching {
                    pairingRepository.pairStatus(pairId)
                }.onSuccess { response ->
                    TvLog.d(
                        AuthLogTag,
                        "Pair poll pairId=$pairId status=${response.status} remaining=${remainingSeconds(expiresAtMillis)}",
                    )
                    // Statuses are uppercased with a fixed locale, so "authorized" matches and
                    // locale-specific case rules cannot alter the letters.
                    when (response.status.uppercase(Locale.US)) {
                        PairStatusAuthorized -> {
                            TvLog.d(AuthLogTag, "Pair authorized pairId=$pairId")
                            countdownJob?.cancel()
                            completePairingSession(pairId, expiresAtMillis)
                            return@launch
                        }
                        PairStatusExpired -> {
                            TvLog.d(AuthLogTag, "Backend reported pairing expired pairId=$pairId")
                            expirePairing(scheduleRefresh = true)
                            return@launch
                        }
                        // A pending pair simply waits for the next pass.
                        PairStatusPending -> Unit
                        // Cancelled and redeemed pairs are treated like expiry, so a new code is
                        // requested after the short refresh delay.
                        PairStatusCancelled,
                        PairStatusRedeemed,
                        -> {
                            TvLog.d(
                                AuthLogTag,
                                "Backend reported pairing no longer valid pairId=$pairId status=${response.status}",
                            )
                            expirePairing(scheduleRefresh = true)
                            return@launch
                        }
                        else -> {
                            failPairing("Unknown pairing status: ${response.status}")
                            return@launch
                        }
                    }
                }.onFailure { error ->
                    TvLog.e(AuthLogTag, "Unable to check pairing status pairId=$pairId", error)
                    // A failed check whose message mentions "expired" is treated as expiry with
                    // auto-refresh; any other error fails without one.
                    if (error.message?.contains("expired", ignoreCase = true) == true) {
                        expirePairing(scheduleRefresh = true)
                    } else {
                        failPairing(error.toPairingErrorMessage())
                    }
                    return@launch
                }
            }
        }
    }

    private suspend fun completePairingSession(
        pairId: String,
        expiresAtMillis: Long,
    ) {
        // Setting Authorized first stops both loops, and remainingSeconds is frozen at the moment
        // of authorization.
        mutableUiState.update {
            it.copy(
                pairingState = PairingState.Authorized,
                remainingSeconds = remainingSeconds(expiresAtMillis),
                errorMessage = null,
            )
        }

        runCatching {
            TvLog.d(AuthLogTag, "Requesting pair session exchange pairId=$pairId")
            // Either the exchange call or storing its result may throw, and both end in onFailure
            // below.
            val response = pairingRepository.pairSession(pairId, authRepository.deviceMetadata())
            TvLog.d(AuthLogTag, "Pair session exchange received pairId=$pairId")
            authRepository.completeTvPairing(response)
        }.onSuccess {
            TvLog.d(AuthLogTag, "Pair session stored; marking authenticated pairId=$pairId")
            // isAuthenticated becomes true only after the session has been stored.
            mutableUiState.update { it.copy(isAuthenticated = true) }

            // The user profile is loaded in the background; a failure here is only logged.
            viewModelScope.launch {
                runCatching { authRepository.currentUser() }
                    .onSuccess { TvLog.d(AuthLogTag, "Background profile load succeeded after TV pairing") }
                    .onFailure { error -> TvLog.w(AuthLogTag, "Background profile load failed after TV pairing", error) }
            }
        }.onFailure { error ->
            TvLog.e(AuthLogTag, "Pair session exchange failed pairId=$pairId", error)
            // Only PairingApiException is checked for the device limit; any other error goes
            // through the message mapping and gets no scheduled refresh.
            val apiError = error as? PairingApiException
            if (apiError?.isDeviceLimit() == true) {
                handleDeviceLimitReached(pairId, apiError)
            } else {
                failPairing(error.toPairingErrorMessage())
            }
        }
    }

    private fun startCountdown(expiresAtMillis: Long) {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            while (uiState.value.pairingState == PairingState.WaitingForAuthorization) {
                // For example, 2,500 ms left gives ceil(2.5) = 3 seconds.
                val remaining = remainingSeconds(expiresAtMillis)
                mutableUiState.update { it.copy(remainingSeconds = remaining) }
                // The state is updated before the delay, so the first value shows at once.
                // Reaching zero does not change pairingState; only polling outcomes leave
                // WaitingForAuthorization.
                delay(OneSecondMillis)
            }
        }
    }

    /**
     * Clears the code, QR data and pair id so the screen no longer offers an expired code.
     */
    private fun expirePairing(scheduleRefresh: Boolean) {
        countdownJob?.cancel()
        pollingJob?.cancel()
        mutableUiState.update {
            it.copy(
                pairingState = PairingState.Expired,
                pairId = null,
                pairingCode = "",
                qrData = null,
                remainingSeconds = 0,
                errorMessage = null,
            )
        }
        if (scheduleRefresh) {
            schedulePairRefresh(
                delayMillis = ExpiredPairRefreshDelayMillis,
                preserveDeviceLimitInstructions = uiState.value.showDeviceLimitInstructions,
            )
        }
    }

    /**
     * Keeps the pair fields and schedules no refresh, so a new code comes only from the public
     * startPairingSession.
     */
    private fun failPairing(message: String) {
        countdownJob?.cancel()
        pollingJob?.cancel()
        mutableUiState.update {
            it.copy(pairingState = PairingState.Failed, errorMessage = message)
        }
    }

    private fun handleDeviceLimitReached(pairId: String, error: PairingApiException) {
        TvLog.w(
            AuthLogTag,
            "Device limit reached during pair session exchange pairId=$pairId status=${error.httpStatus} code=${error.code}",
        )
        countdownJob?.cancel()
        pollingJob?.cancel()

        // Sets showDeviceLimitInstructions to true, and the refresh below passes true, so the
        // instructions stay visible on the next session.
        mutableUiState.update {
            it.copy(
                pairingState = PairingState.DeviceLimitReached,
                pairId = null,
                pairingCode = "",
                qrData = null,
                remainingSeconds = 0,
                errorMessage = null,
                showDeviceLimitInstructions = true,
            )
        }

        schedulePairRefresh(
            delayMillis = DeviceLimitRefreshDelayMillis,
            preserveDeviceLimitInstructions = true,
        )
    }

    private fun schedulePairRefresh(
        delayMillis: Long,
        preserveDeviceLimitInstructions: Boolean,
    ) {
        // Only one pending refresh exists at a time; a newer schedule replaces the older one.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            delay(delayMillis)
            // Calls the private overload with the given flag instead of reading it from the state;
            // the WaitingForAuthorization guard still applies.
            startPairingSession(preserveDeviceLimitInstructions)
        }
    }

    private fun Throwable.toPairingErrorMessage(): String {
        val message = message.orEmpty()
        // Order matters: the device-limit checks run first, so a message containing both "device
        // limit" and "expired" maps to the device-limit text.
        return when {
            message.contains("maximum active device limit", ignoreCase = true) ||
                message.contains("device limit", ignoreCase = true) ->
                "Device limit reached. Remove an old TV device from your account, then try again."
            message.contains("expired", ignoreCase = true) ->
                "This pairing code has expired. Please request a new code and try again."
            message.contains("network", ignoreCase = true) ||
                message.contains("timeout", ignoreCase = true) ->
                "Connection issue. Check your internet connection and try again."
            else -> "Unable to link this TV right now. Please try again in a moment."
        }
    }

    override fun onCleared() {
        refreshJob?.cancel()
        countdownJob?.cancel()
        pollingJob?.cancel()
        super.onCleared()
    }

    private fun remainingSeconds(expiresAtMillis: Long): Int {
        val millis = (expiresAtMillis - System.currentTimeMillis()).coerceAtLeast(0L)
        // Partial seconds round up and a past expiry clamps to 0, so the display reaches 0 only
        // once the time has passed.
        return ceil(millis / MillisPerSecond.toDouble()).toInt()
    }

    private fun String.toEpochMillis(): Long? {
        // For example, a time ending in "00.123456Z" becomes "00.123Z" before parsing.
        val normalized = normalizeIsoFraction()
        for (pattern in IsoDatePatterns) {
            // The formatter is set to UTC, so the literal-'Z' patterns and the space-separated one
            // are read as UTC; the XXX patterns take the offset from the string.
            val format = SimpleDateFormat(pattern, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            try {
                // The first pattern that parses wins; a ParseException moves on to the next
                // pattern, and null comes back only if every pattern fails.
                return format.parse(normalized)?.time
            } catch (e: ParseException) {
                continue
            }
        }
        return null
    }

    // Trims fractional seconds to millisecond precision so SimpleDateFormat can parse them.
    private fun String.normalizeIsoFraction(): String =
        replace(Regex("""\.(\d{3})\d+(Z|[+-]\d{2}:?\d{2})$"""), ".$1$2")

    private companion object {
        const val AuthLogTag = "QuarirelTvPairing"
        // Also the delay before each poll, which sets the first check at two seconds after the
        // code is shown.
        const val PollIntervalMillis = 2_000L
        const val ExpiredPairRefreshDelayMillis = 2_000L
        // Longer than the expiry refresh, which gives the user time to read the device-limit
        // instructions before a new code appears.
        const val DeviceLimitRefreshDelayMillis = 10_000L
        const val OneSecondMillis = 1_000L
        const val MillisPerSecond = 1_000L
        // These values are compared against the uppercased backend status, so they must stay
        // uppercase.
        const val PairStatusPending = "PENDING"
        const val PairStatusAuthorized = "AUTHORIZED"
        const val PairStatusExpired = "EXPIRED"
        const val PairStatusCancelled = "CANCELLED"
        const val PairStatusRedeemed = "REDEEMED"

        // Tried in order; the millisecond and literal-Z forms come first, and an offset such as
        // "+02:00" falls through to the XXX patterns.
        val IsoDatePatterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss",
        )
    }
}
