/*
 * Loads one live event's details through the repository and publishes loading, success or error as
 * a read-only state flow. The init block starts the first load. Later calls reuse the cached
 * success unless forced. Failures become an error state with a message.
 */
package com.quarirel.tv.feature.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.LiveStreamRepository
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class LiveStreamDetailsViewModel(
    private val eventId: String,
    private val repository: LiveStreamRepository = LiveStreamRepository(),
) : ViewModel() {
    private val mutableUiState = MutableStateFlow<LiveStreamDetailsUiState>(LiveStreamDetailsUiState.Loading)

    val uiState: StateFlow<LiveStreamDetailsUiState> = mutableUiState.asStateFlow()

    /**
     * Set only after a successful load, so a later error never overwrites it, and the next
     * unforced load shows it again.
     */
    private var cachedState: LiveStreamDetailsUiState.Success? = null

    init {
        load()
    }

    fun load(forceRefresh: Boolean = false) {
        // The local copy lets the null check smart-cast the mutable property.
        val cachedState = cachedState
        if (!forceRefresh && cachedState != null) {
            mutableUiState.value = cachedState
            return
        }

        viewModelScope.launch {
            // This is set inside the coroutine, so a forced refresh shows Loading even when data
            // was already shown.
            mutableUiState.value = LiveStreamDetailsUiState.Loading
            try {
                val eventDetails = repository.loadLiveEventDetails(eventId = eventId)
                val successState = eventDetails.toUiState()
                this@LiveStreamDetailsViewModel.cachedState = successState
                mutableUiState.value = successState
            } catch (exception: CancellationException) {
                // Rethrown so that cancelling viewModelScope stops the coroutine instead of
                // publishing an error.
                throw exception
            } catch (exception: IOException) {
                mutableUiState.value = LiveStreamDetailsUiState.Error(
                    exception.message ?: LIVE_STREAM_DETAILS_ERROR,
                )
            } catch (_: Exception) {
                mutableUiState.value = LiveStreamDetailsUiState.Error(LIVE_STREAM_DETAILS_ERROR)
            }
        }
    }
}

private const val LIVE_STREAM_DETAILS_ERROR: String =
    "Unable to load this live stream. Please check your connection and try again."
