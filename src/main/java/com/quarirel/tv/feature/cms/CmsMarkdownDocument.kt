package com.quarirel.tv.feature.cms

/**
 * A parsed page body: its blocks in document order.
 */
data class CmsMarkdownDocument(
    val blocks: List<CmsMarkdownBlock>,
)
