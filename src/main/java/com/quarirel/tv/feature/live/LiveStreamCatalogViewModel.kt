/*
 * Loads one page of live events from the repository and exposes the result as a catalog UI state
 * through a read-only StateFlow. Construction starts the first load, and each later call resets
 * the state to Loading. The page's sections are merged in a fixed order, repeated ids are dropped,
 * and each event becomes a UI model tagged with its position. An empty result becomes Empty; an
 * IOException becomes Error with its message, and any other failure becomes Error with a default
 * message.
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

class LiveStreamCatalogViewModel(
    private val repository: LiveStreamRepository = LiveStreamRepository(),
) : ViewModel() {
    /**
     * Starts as Loading, so collectors see a loading state before the first load finishes.
     */
    private val mutableUiState = MutableStateFlow<LiveStreamCatalogUiState>(LiveStreamCatalogUiState.Loading)
    val uiState: StateFlow<LiveStreamCatalogUiState> = mutableUiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Set again here because load can be called again after Error or Success.
            mutableUiState.value = LiveStreamCatalogUiState.Loading
            try {
                val page = repository.loadLiveEvents(perPage = 36)
                // Merge every section of the page, keeping the first occurrence of each event id.
                val models = buildList {
                    addAll(page.liveNow)
                    addAll(page.upcoming)
                    addAll(page.replays)
                    addAll(page.recentlyEnded)
                    addAll(page.featured)
                    addAll(page.recommended)
                    addAll(page.allEvents)
                }
                    .distinctBy { it.id }
                    .mapIndexed { index, event -> event.toUiModel(index) }
                mutableUiState.value = if (models.isEmpty()) {
                    LiveStreamCatalogUiState.Empty
                } else {
                    LiveStreamCatalogUiState.Success(models, page.categories)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                // Falls back to the default text when the IOException has no message.
                mutableUiState.value = LiveStreamCatalogUiState.Error(
                    e.message ?: DefaultLiveStreamCatalogError,
                )
            } catch (e: Exception) {
                mutableUiState.value = LiveStreamCatalogUiState.Error(
                    DefaultLiveStreamCatalogError,
                )
            }
        }
    }
}
