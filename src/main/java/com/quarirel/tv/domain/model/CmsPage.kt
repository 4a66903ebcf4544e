/*
 * Holds one page's slug, title and HTML body as raw text; hero image and update time may be null.
 */
package com.quarirel.tv.domain.model

data class CmsPage(
    val slug: String,
    val title: String,
    val contentHtml: String,
    val heroImageUrl: String?,
    val updatedAt: String?
)
