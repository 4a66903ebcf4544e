/*
 * Models inline markdown as a tree. Text and Code are string leaves, while Strong, Emphasis and
 * Link nest child inlines, and Link also carries its URL.
 */
package com.quarirel.tv.feature.cms

sealed interface CmsMarkdownInline {
    data class Text(val value: String) : CmsMarkdownInline

    data class Code(val value: String) : CmsMarkdownInline

    data class Strong(val children: List<CmsMarkdownInline>) : CmsMarkdownInline

    data class Emphasis(val children: List<CmsMarkdownInline>) : CmsMarkdownInline

    data class Link(val children: List<CmsMarkdownInline>, val url: String) : CmsMarkdownInline
}
