/*
 * Loads CMS navigation items for the settings screen into a StateFlow, at creation and again on
 * retry. Each load flags progress and clears the error, then stores either the items or the
 * failure message.
 */
package com.quarirel.tv.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.CmsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val repository: CmsRepository = CmsRepository(),
) : ViewModel() {
    private val mutableState = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = mutableState.asStateFlow()

    init {
        loadInformation(refreshing = false)
    }

    fun retryInformation() {
        loadInformation(refreshing = false)
    }

    private fun loadInformation(refreshing: Boolean) {
        val snapshot = mutableState.value
        // While a load or refresh is in progress this call does nothing, so repeated retries never
        // start parallel requests.
        if (snapshot.loading || snapshot.refreshing) return
        viewModelScope.launch {
            // The full-screen loading flag is set only for a non-refresh load with no items yet,
            // so items already loaded stay visible.
            mutableState.value = snapshot.copy(
                loading = !refreshing && snapshot.informationItems.isEmpty(),
                refreshing = refreshing,
                error = null,
            )
            // On failure the earlier items are kept, and fixed text is used when the exception has
            // no message.
            runCatching { repository.navigation() }
                .onSuccess { items ->
                    mutableState.value = mutableState.value.copy(
                        loading = false,
                        refreshing = false,
                        informationItems = items,
                        error = null,
                    )
                }
                .onFailure { exception ->
                    mutableState.value = mutableState.value.copy(
                        loading = false,
                        refreshing = false,
                        error = exception.message ?: "Unable to load information.",
                    )
                }
        }
    }
}
