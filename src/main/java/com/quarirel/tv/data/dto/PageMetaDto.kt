/*
 * Carries paging counts from a list response; any key missing from the JSON stays null.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PageMetaDto(
    val page: Int? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    val total: Int? = null,
    @SerializedName("total_pages") val totalPages: Int? = null
)
