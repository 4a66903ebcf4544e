/*
 * Drives a player screen: it authorizes a PlaybackTarget through the repository, publishes
 * Loading, Ready or Error through uiState, and saves playback progress. The screen passes
 * PlaybackSnapshot values in through updateSnapshot or through the provider given to
 * startPeriodicProgressSaving. Saves read latestSnapshot, skip values equal to lastSavedSnapshot,
 * and are serialized by saveMutex. Once saveCompleted runs, the session is marked completed,
 * periodic saving stops and only completed snapshots are accepted. Failed authorization is turned
 * into a title and message, using an error code parsed from the exception message when one is
 * present.
 */
package com.quarirel.tv.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonParser
import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.data.repository.PlaybackRepository
import com.quarirel.tv.domain.model.PlaybackProgressUpdate
import com.quarirel.tv.domain.model.PlaybackTarget

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val PlayerLogTag = "QuarirelPlayer"
private const val DefaultPlayerErrorTitle = "Unable to play this title"
private const val DefaultPlayerError = "Unable to start playback. Please try again."
/**
 * Time between periodic saves; the first save happens one full interval after the loop starts, not
 * immediately.
 */
private const val ProgressSaveIntervalMillis = 15_000L

class PlayerViewModel(
    private val target: PlaybackTarget,
    private val repository: PlaybackRepository = PlaybackRepository()
) : ViewModel() {

    private val mutableUiState = MutableStateFlow<PlayerUiState>(PlayerUiState.Loading)
    val uiState = mutableUiState.asStateFlow()

    private val saveMutex = Mutex()
    /**
     * Last successful authorization result, reused by non-forced calls so the stream is not
     * authorized again.
     */
    private var cachedReadyState: PlayerUiState.Ready? = null
    private var latestSnapshot: PlaybackSnapshot? = null
    /**
     * Snapshot the repository last accepted, compared by equality to skip unchanged non-forced
     * saves; it stays as it was on failure, so the same snapshot is retried.
     */
    private var lastSavedSnapshot: PlaybackSnapshot? = null
    private var periodicSaveJob: Job? = null
    /**
     * Set by saveCompleted and never cleared here; afterwards periodic saving cannot restart and
     * non-completed snapshots are ignored.
     */
    private var sessionCompleted: Boolean = false

    init {
        authorizePlayback()
    }

    fun authorizePlayback(forceRefresh: Boolean = false) {
        // A non-forced call with a cached Ready state republishes it and returns without
        // launching; forceRefresh always authorizes again.
        if (!forceRefresh) {
            cachedReadyState?.let {
                mutableUiState.value = it
                return
            }
        }

        viewModelScope.launch {
            try {
                mutableUiState.value = PlayerUiState.Loading
                val stream = repository.authorize(target)
                // On forceRefresh, playWhenReady stays true unless the last snapshot recorded
                // false; a null snapshot gives true.
                val readyState = PlayerUiState.Ready(
                    playbackUrl = stream.playbackUrl,
                    contentType = stream.contentType,
                    contentId = stream.contentId,
                    startPositionSeconds = if (forceRefresh) {
                        // On refresh, resume from the last valid snapshot, falling back to the
                        // target's start position when none has been recorded.
                        latestSnapshot?.positionSeconds ?: target.startPositionSeconds
                    } else {
                        target.startPositionSeconds
                    },
                    qualityLabel = stream.qualityLabel,
                    qualities = stream.qualities,
                    maximumQuality = stream.maximumQuality,
                    provider = stream.provider,
                    subtitleTracks = stream.subtitleTracks,
                    timelineScrubPreview = stream.timelineScrubPreview,
                    playWhenReady = if (forceRefresh) latestSnapshot?.playWhenReady != false else true,
                    audioTracks = stream.audioTracks,
                )
                cachedReadyState = readyState
                mutableUiState.value = readyState
            } catch (cancelled: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not reported as a playback error
                // by the generic Exception branch below.
                throw cancelled
            } catch (error: IOException) {
                TvLog.e("QuarirelPlayer", "Playback authorization failed", error)
                // The IOException message may carry a JSON error body that selects a more specific
                // title and message.
                val presentation = error.toPlayerErrorPresentation()
                mutableUiState.value = PlayerUiState.Error(
                    title = presentation.title,
                    message = presentation.message,
                )
            } catch (error: Exception) {
                TvLog.e("QuarirelPlayer", "Unable to start playback", error)
                mutableUiState.value = PlayerUiState.Error(
                    title = "Unable to play this title",
                    message = "Unable to start playback. Please try again."
                )
            }
        }
    }

    fun startPeriodicProgressSaving(snapshotProvider: () -> PlaybackSnapshot?) {
        // Ignores repeat calls while a loop is running, and any call after completion.
        if (periodicSaveJob?.isActive == true || sessionCompleted) return
        periodicSaveJob = viewModelScope.launch {
            while (isActive) {
                delay(ProgressSaveIntervalMillis)
                // A null or invalid snapshot from the provider clears latestSnapshot, so that tick
                // saves nothing.
                updateSnapshot(snapshotProvider())
                saveLatestProgress()
            }
        }
    }

    fun stopPeriodicProgressSaving() {
        periodicSaveJob?.cancel()
        periodicSaveJob = null
    }

    fun updateSnapshot(snapshot: PlaybackSnapshot?) {
        // Invalid snapshots become null; for example, a duration of 0, or a position of 0 without
        // completed.
        val normalizedSnapshot = snapshot?.takeIf { it.isValidForSave() }
        // After completion, anything but a valid completed snapshot is dropped, so a later
        // position cannot overwrite the completed state.
        if (sessionCompleted && normalizedSnapshot?.completed != true) {
            return
        }
        latestSnapshot = normalizedSnapshot
    }

    fun saveLatestProgress(force: Boolean = false) {
        if (sessionCompleted && latestSnapshot?.completed != true) return
        // NonCancellable, so a save started as the screen closes still completes after
        // viewModelScope is cancelled, which happens before onCleared runs.
        viewModelScope.launch(NonCancellable) {
            saveLatestProgressInternal(force = force)
        }
    }

    fun saveCompleted(snapshot: PlaybackSnapshot?) {
        // Requires a positive duration; the copy is marked completed, so even position 0 passes
        // isValidForSave.
        val completedSnapshot = snapshot?.takeIf { it.durationSeconds > 0 }?.copy(completed = true) ?: return
        sessionCompleted = true
        stopPeriodicProgressSaving()
        latestSnapshot = completedSnapshot
        viewModelScope.launch(NonCancellable) {
            // Forced, so the completed flag is sent even if an equal snapshot was saved before.
            saveLatestProgressInternal(force = true)
        }
    }

    private suspend fun saveLatestProgressInternal(force: Boolean) {
        val snapshot = latestSnapshot?.takeIf(PlaybackSnapshot::isValidForSave) ?: return
        // Quick duplicate check made before taking the lock.
        if (!force && snapshot == lastSavedSnapshot) return

        saveMutex.withLock {
            // Checked again under the lock because a concurrent save may have stored this same
            // snapshot while this call waited.
            if (!force && snapshot == lastSavedSnapshot) return

            // runCatching keeps a failed save from escaping the launched coroutine; the error is
            // only logged.
            val result = runCatching {
                repository.saveProgress(
                    target = target,
                    update = PlaybackProgressUpdate(
                        positionSeconds = snapshot.positionSeconds,
                        durationSeconds = snapshot.durationSeconds,
                        completed = snapshot.completed
                    )
                )
            }
            if (result.isSuccess) {
                lastSavedSnapshot = snapshot
            }
            result.exceptionOrNull()?.let { error ->
                TvLog.e(PlayerLogTag, "Unable to save playback progress", error)
            }
        }
    }

    override fun onCleared() {
        stopPeriodicProgressSaving()
        // The loop is stopped before this final forced save of latestSnapshot.
        saveLatestProgress(force = true)
        super.onCleared()
    }

}

internal fun PlaybackSnapshot.isValidForSave(): Boolean {
    if (durationSeconds <= 0) return false
    if (positionSeconds < 0) return false
    // Example: position 0 with duration 3600 is rejected unless completed; position 120 with
    // duration 3600 passes.
    return completed || positionSeconds > 0
}

fun Throwable.toPlayerErrorPresentation(): PlayerErrorPresentation {
    val raw = message.orEmpty()
    // Expects a message shaped as a JSON object whose error object holds a string code; non-JSON
    // text, a missing field or a non-string code all give null.
    val code = runCatching {
        JsonParser.parseString(raw)
            .asJsonObject
            .getAsJsonObject("error")
            ?.get("code")
            ?.asString
    }.getOrNull()?.trim()?.lowercase()

    // Codes are trimmed and lowercased first, so NOT_FOUND with surrounding spaces matches
    // not_found; a null or unknown code falls to the default.
    return when (code) {
        "subscription_required", "subscription_expired" -> PlayerErrorPresentation(
            title = "Subscription required",
            message = "Your current subscription does not include this title. Update your plan in the mobile app, then try again.",
        )

        "purchase_required", "ppv_purchase_required" -> PlayerErrorPresentation(
            title = "Purchase required",
            message = "Purchase this title in the mobile app, then return here and try again.",
        )

        "rental_expired", "ppv_rental_expired" -> PlayerErrorPresentation(
            title = "Rental expired",
            message = "Your rental period has ended. Rent this title again in the mobile app to continue.",
        )

        "device_limit_reached", "maximum_device_limit_reached" -> PlayerErrorPresentation(
            title = "Device limit reached",
            message = "Manage your linked devices in the mobile app, then try again.",
        )

        "content_unavailable", "not_found" -> PlayerErrorPresentation(
            title = "Content unavailable",
            message = "This title is not currently available. Please choose another title.",
        )

        "not_entitled", "entitlement_required", "playback_not_authorized" -> PlayerErrorPresentation(
            title = "Playback unavailable",
            message = "Your account does not currently have access to this title.",
        )

        "geo_restricted", "region_restricted" -> PlayerErrorPresentation(
            title = "Unavailable in your region",
            message = "This title is not currently available in your location.",
        )

        else -> PlayerErrorPresentation(
            title = DefaultPlayerErrorTitle,
            message = DefaultPlayerError,
        )
    }
}
