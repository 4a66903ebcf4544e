package com.quarirel.tv.feature.cms

import com.quarirel.tv.domain.model.CmsPage

/**
 * Slug is the page last asked for; page and error stay null until its load finishes.
 */
data class CmsPageUiState(
    val slug: String? = null,
    val loading: Boolean = false,
    val page: CmsPage? = null,
    val error: String? = null,
)
