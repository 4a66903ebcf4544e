/*
 * Models the block structure of a parsed page body. Every block holds inline runs, except the code
 * block, which keeps raw text; the sealed type makes `when` over blocks exhaustive.
 */
package com.quarirel.tv.feature.cms

sealed interface CmsMarkdownBlock {
    data class Paragraph(val inlines: List<CmsMarkdownInline>) : CmsMarkdownBlock

    data class Heading(val level: Int, val inlines: List<CmsMarkdownInline>) : CmsMarkdownBlock

    /**
     * Each item is one line's inline run.
     */
    data class ListBlock(val ordered: Boolean, val items: List<List<CmsMarkdownInline>>) : CmsMarkdownBlock

    data class BlockQuote(val inlines: List<CmsMarkdownInline>) : CmsMarkdownBlock

    data class CodeBlock(val code: String) : CmsMarkdownBlock
}
