/*
 * Holds paging details for a live-events response, accepting the page size under either per_page
 * or page_size.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class LiveEventsPageDto(
    val page: Int? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null,
    val total: Int? = null,
    @SerializedName("total_pages") val totalPages: Int? = null,
)
