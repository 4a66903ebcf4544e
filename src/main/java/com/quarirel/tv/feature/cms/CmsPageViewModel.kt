/*
 * Loads a CMS page by slug from the repository and publishes it as one state flow. load skips a
 * slug that is already loading or loaded, and retry reloads the last slug. Both go through
 * loadInternal, which resets the state to loading before it fetches.
 */
package com.quarirel.tv.feature.cms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.CmsRepository
import com.quarirel.tv.domain.model.CmsPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CmsPageViewModel(
    private val repository: CmsRepository = CmsRepository()
) : ViewModel() {
    private val mutableState = MutableStateFlow(CmsPageUiState())
    val state: StateFlow<CmsPageUiState> = mutableState.asStateFlow()

    fun load(slug: String) {
        val current = mutableState.value
        // A different slug, or the same slug after a failed load, falls through and fetches again.
        if (current.slug == slug && (current.loading || current.page != null)) return
        loadInternal(slug)
    }

    fun retry() {
        val slug = mutableState.value.slug
        if (slug.isNullOrBlank()) return
        loadInternal(slug)
    }

    private fun loadInternal(slug: String) {
        viewModelScope.launch {
            // Replacing the whole state clears any old page or error and sets the slug that the
            // result handlers compare against.
            mutableState.value = CmsPageUiState(slug = slug, loading = true)
            // A load for a slug that has since been replaced leaves the newer state alone.
            runCatching<CmsPage> { repository.page(slug) }
                .onSuccess { page ->
                    if (mutableState.value.slug == slug) mutableState.value = CmsPageUiState(slug = slug, page = page)
                }
                .onFailure { error ->
                    if (mutableState.value.slug == slug) mutableState.value = CmsPageUiState(
                        slug = slug,
                        error = error.message ?: "Unable to load this page."
                    )
                }
        }
    }
}
