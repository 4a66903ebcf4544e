/*
 * Loads the home feed and publishes it as a StateFlow of HomeUiState, starting the first load from
 * construction. Later calls return early unless forceRefresh is set. A load moves to Loading,
 * fetches from the repository, maps the result, caches the Success, and then publishes Success or
 * Empty, or Error on failure. It also remembers the last content id the screen reported as
 * focused.
 */
package com.quarirel.tv.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.data.repository.HomeRepository

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeRepository: HomeRepository = HomeRepository()
) : ViewModel() {
    private val mutableUiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = mutableUiState.asStateFlow()
    private var cachedHome: HomeUiState.Success? = null
    private var hasLoadedHome = false

    /**
     * Null until the first onContentFocused call, and only this class writes it.
     */
    var lastFocusedContentId: String? = null
        private set

    init {
        loadHome()
    }

    fun loadHome(forceRefresh: Boolean = false) {
        // A failed load never sets hasLoadedHome, so a later call without forceRefresh fetches
        // again.
        if (hasLoadedHome && !forceRefresh) return

        cachedHome?.takeIf { !forceRefresh }?.let { cachedContent ->
            mutableUiState.value = cachedContent
            hasLoadedHome = true
            return
        }

        viewModelScope.launch {
            mutableUiState.value = HomeUiState.Loading
            try {
                TvLog.d(HomeLogTag, "First homepage request started forceRefresh=$forceRefresh")
                val content = homeRepository.loadHome()
                val successState = HomeUiMapper.map(content)
                cachedHome = successState
                hasLoadedHome = true
                // Example: no heroes and only empty sections give Empty, but that Success is still
                // cached.
                mutableUiState.value = if (successState.hasContent) {
                    successState
                } else {
                    HomeUiState.Empty
                }
                TvLog.d(HomeLogTag, "First homepage request completed hasContent=${successState.hasContent}")
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: IOException) {
                TvLog.e(HomeLogTag, "First homepage request failed", error)
                mutableUiState.value = HomeUiState.Error(
                    error.message ?: DefaultHomeErrorMessage
                )
            } catch (error: Exception) {
                TvLog.e(HomeLogTag, "First homepage request failed", error)
                mutableUiState.value = HomeUiState.Error(DefaultHomeErrorMessage)
            }
        }
    }

    fun onContentFocused(contentId: String) {
        lastFocusedContentId = contentId
    }
}
