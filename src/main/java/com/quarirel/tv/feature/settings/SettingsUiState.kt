/*
 * Holds settings screen state: load flags, fetched navigation items and an optional error message.
 */
package com.quarirel.tv.feature.settings

import com.quarirel.tv.domain.model.CmsNavigationItem

data class SettingsUiState(
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val informationItems: List<CmsNavigationItem> = emptyList(),
    val error: String? = null,
)
