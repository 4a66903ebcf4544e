/*
 * Holds the search screen's state in a StateFlow and runs at most one repository search at a time.
 * onQueryChanged truncates the input, cancels any pending job, then either publishes EmptyQuery
 * for blank text or publishes Loading and launches a search after a debounce delay. searchNow and
 * retry take the query already held in the state and search at once, so they depend on
 * onQueryChanged having stored it. Each launch increments requestVersion, and search publishes a
 * result or an error only if its version is still the latest.
 */
package com.quarirel.tv.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.SearchRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

private const val SearchDebounceMillis = 350L

/**
 * Longer input is cut rather than rejected, so a 100-character query is searched as its first 80
 * characters.
 */
private const val MaxQueryLength = 80

class SearchViewModel(
    private val repository: SearchRepository = SearchRepository(),
) : ViewModel() {
    private val mutableUiState = MutableStateFlow<SearchUiState>(SearchUiState.EmptyQuery())
    val uiState: StateFlow<SearchUiState> = mutableUiState.asStateFlow()

    private var searchJob: Job? = null
    /**
     * Only incremented by launched searches, so a blank query leaves it unchanged.
     */
    private var requestVersion = 0

    var lastFocusedResultId: String? = null
        private set

    fun onQueryChanged(query: String) {
        val normalizedQuery = query.take(MaxQueryLength)
        // Cancelling before the blank check means clearing the field also stops a pending
        // debounced search.
        searchJob?.cancel()
        if (normalizedQuery.isBlank()) {
            mutableUiState.value = SearchUiState.EmptyQuery(normalizedQuery)
            return
        }

        mutableUiState.value = SearchUiState.Loading(normalizedQuery)
        val version = ++requestVersion
        searchJob = viewModelScope.launch {
            delay(SearchDebounceMillis)
            search(normalizedQuery, version)
        }
    }

    fun searchNow() {
        // Every state carries its query, so this works from Loading, Error or result states alike.
        val query = uiState.value.query
        if (query.isBlank()) return
        searchJob?.cancel()
        val version = ++requestVersion
        mutableUiState.value = SearchUiState.Loading(query)
        searchJob = viewModelScope.launch { search(query, version) }
    }

    fun retry() {
        searchNow()
    }

    fun onResultFocused(resultId: String) {
        lastFocusedResultId = resultId
    }

    // Results of superseded requests are dropped by comparing against the latest request version,
    // and a cancelled search (the query was changed or cleared) sets no error.
    private suspend fun search(query: String, version: Int) {
        // runCatching also captures the CancellationException thrown when the job is cancelled,
        // which is why onFailure filters it out.
        runCatching { repository.search(query) }
            .onSuccess { result ->
                if (version == requestVersion) mutableUiState.value = SearchUiMapper.map(query, result)
            }
            .onFailure { error ->
                if (version == requestVersion && error !is CancellationException) {
                    mutableUiState.value = SearchUiState.Error(
                        query = query,
                        message = error.message ?: "Unable to search right now.",
                    )
                }
            }
    }
}
