/*
 * Turns a small Markdown subset into a tree of blocks and inline spans, then draws that tree with
 * Compose. MarkdownContent parses the string once per value with parseCmsMarkdown, which hands
 * each block's text to parseCmsMarkdownInlines. MarkdownBlock picks a layout and styling for each
 * block. Text-bearing blocks go through RichMarkdownText, which flattens inlines into an
 * AnnotatedString via buildMarkdownAnnotatedString and appendInlines. Link URLs travel as string
 * annotations under LINK_TAG, which the click handler reads back to open the address.
 */
package com.quarirel.tv.feature.cms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * appendInlines writes link annotations under this tag and RichMarkdownText's click handler looks
 * them up by it, so both sides must use the same value.
 */
private const val LINK_TAG = "cms_link"

/**
 * Scans lines with one shared index, checked in order: blank, code fence, heading, list, quote,
 * then paragraph. Every branch must consume at least one line, or the outer loop would never end.
 */
fun parseCmsMarkdown(markdown: String): CmsMarkdownDocument {
    fun String.isUnorderedListLine(): Boolean =
        trimStart().startsWith("- ") || trimStart().startsWith("* ")

    // Leading spaces, digits, then "." or ")" and whitespace, so "  12) Item" counts as ordered.
    fun String.isOrderedListLine(): Boolean = Regex("""^\s*\d+[.)]\s+""").containsMatchIn(this)

    // Lines that start a block of their own and therefore end a paragraph.
    fun String.isSpecialLine(): Boolean {
        // A heading marker needs 1–6 '#' followed by whitespace, so "#tag" stays paragraph text
        // and "####### x" is not a heading.
        val start = trimStart()
        return Regex("""^#{1,6}\s+""").containsMatchIn(start) ||
            start.startsWith(">") ||
            start.startsWith("```") ||
            isUnorderedListLine() ||
            isOrderedListLine()
    }

    val lines = markdown.replace("\r\n", "\n").replace('\r', '\n').lines()
    val blocks = mutableListOf<CmsMarkdownBlock>()
    var index = 0

    while (index < lines.size) {
        val raw = lines[index]
        val trimmed = raw.trim()
        when {
            // Blank lines only separate blocks and produce nothing themselves.
            trimmed.isBlank() -> index++
            trimmed.startsWith("```") -> {
                // Skips the opening fence line, so any text after the backticks on that line is
                // dropped.
                index++
                val code = mutableListOf<String>()
                // Code lines are kept untrimmed, so indentation survives, and they are never
                // parsed for inline markup.
                while (index < lines.size && !lines[index].trim().startsWith("```")) {
                    code += lines[index]
                    index++
                }
                // Consumes the closing fence if there is one; an unclosed fence turns everything
                // to the end of the input into code.
                if (index < lines.size) index++
                blocks += CmsMarkdownBlock.CodeBlock(code.joinToString("\n"))
            }

            // The regex runs once for the test and again to read the groups. For "### Notes" the
            // level is 3 and the text is "Notes".
            Regex("""^(#{1,6})\s+(.+)$""").find(trimmed) != null -> {
                val match = Regex("""^(#{1,6})\s+(.+)$""").find(trimmed)!!
                blocks += CmsMarkdownBlock.Heading(match.groupValues[1].length, parseCmsMarkdownInlines(match.groupValues[2].trim()))
                index++
            }

            // The first line decides the list kind, and the list runs only while lines keep that
            // kind. A switch from "- " to "1. ", or a blank line, starts a new ListBlock.
            raw.isUnorderedListLine() || raw.isOrderedListLine() -> {
                val ordered = raw.isOrderedListLine()
                val items = mutableListOf<List<CmsMarkdownInline>>()
                while (index < lines.size && (if (ordered) lines[index].isOrderedListLine() else lines[index].isUnorderedListLine())) {
                    val cleaned = if (ordered) {
                        lines[index].replaceFirst(Regex("""^\s*\d+[.)]\s+"""), "")
                    } else {
                        // Drops the marker character and the single space after it; the trim below
                        // removes any extra spaces.
                        lines[index].trimStart().drop(2)
                    }
                    items += parseCmsMarkdownInlines(cleaned.trim())
                    index++
                }
                blocks += CmsMarkdownBlock.ListBlock(ordered, items)
            }

            // Consecutive ">" lines merge into one quote joined by newlines. Only one ">" is
            // stripped per line, so "> > x" keeps "> x" as text.
            trimmed.startsWith(">") -> {
                val quote = mutableListOf<String>()
                while (index < lines.size && lines[index].trimStart().startsWith(">")) {
                    quote += lines[index].trimStart().removePrefix(">").trimStart()
                    index++
                }
                blocks += CmsMarkdownBlock.BlockQuote(parseCmsMarkdownInlines(quote.joinToString("\n").trim()))
            }

            else -> {
                val paragraph = mutableListOf<String>()
                // The isEmpty check always takes the first line, even when it looks special but no
                // earlier branch matched. For example, "# " trims to "#" and fails the heading
                // regex, yet isSpecialLine matches it. Without this check the index would never
                // advance.
                while (index < lines.size && lines[index].isNotBlank() && (paragraph.isEmpty() || !lines[index].isSpecialLine())) {
                    paragraph += lines[index].trim()
                    index++
                }
                // Lines are joined with "\n", so source line breaks stay line breaks in the
                // rendered paragraph.
                blocks += CmsMarkdownBlock.Paragraph(parseCmsMarkdownInlines(paragraph.joinToString("\n")))
            }
        }
    }

    return CmsMarkdownDocument(blocks)
}

/**
 * Scans left to right, buffering plain characters and flushing them into one Text node before each
 * span. Markers without a partner stay literal text. Strong, emphasis and link labels are parsed
 * recursively; code spans are not.
 */
fun parseCmsMarkdownInlines(text: String): List<CmsMarkdownInline> {
    val result = mutableListOf<CmsMarkdownInline>()
    val plain = StringBuilder()
    var index = 0
    fun flushPlain() {
        if (plain.isNotEmpty()) {
            result += CmsMarkdownInline.Text(plain.toString())
            plain.clear()
        }
    }
    while (index < text.length) {
        when {
            text[index] == '`' -> {
                // A code span ends at the next backtick with no escaping, so "`a*b`" gives
                // Code("a*b").
                val end = text.indexOf('`', index + 1)
                if (end > index) {
                    flushPlain()
                    result += CmsMarkdownInline.Code(text.substring(index + 1, end))
                    index = end + 1
                } else {
                    plain.append(text[index])
                    index++
                }
            }

            text.startsWith("[", index) -> {
                // The label ends at the first "](" and the URL at the first ")" after it.
                // "[Help](help) now" gives Link([Text("Help")], "help") followed by Text(" now").
                val labelEnd = text.indexOf("](", index + 1)
                // Without a label end, urlEnd is -1, so the check below fails and "[" stays
                // literal.
                val urlEnd = if (labelEnd > index) text.indexOf(')', labelEnd + 2) else -1
                if (labelEnd > index && urlEnd > labelEnd) {
                    flushPlain()
                    val label = text.substring(index + 1, labelEnd)
                    val url = text.substring(labelEnd + 2, urlEnd)
                    result += CmsMarkdownInline.Link(parseCmsMarkdownInlines(label), url)
                    index = urlEnd + 1
                } else {
                    plain.append(text[index])
                    index++
                }
            }

            // "**" is tested before a single '*', so "**a**" becomes Strong([Text("a")]) rather
            // than two empty emphases. An unclosed "**" emits only its first '*' literally; the
            // next pass then treats the second '*' as a possible emphasis start.
            text.startsWith("**", index) -> {
                val end = text.indexOf("**", index + 2)
                if (end > index) {
                    flushPlain()
                    result += CmsMarkdownInline.Strong(parseCmsMarkdownInlines(text.substring(index + 2, end)))
                    index = end + 2
                } else {
                    plain.append(text[index])
                    index++
                }
            }

            // "*a*" becomes Emphasis([Text("a")]); a lone star, as in "2 * 3", stays literal.
            text[index] == '*' -> {
                val end = text.indexOf('*', index + 1)
                if (end > index) {
                    flushPlain()
                    result += CmsMarkdownInline.Emphasis(parseCmsMarkdownInlines(text.substring(index + 1, end)))
                    index = end + 1
                } else {
                    plain.append(text[index])
                    index++
                }
            }

            else -> {
                plain.append(text[index])
                index++
            }
        }
    }
    // Flushes trailing text; empty input yields an empty list.
    flushPlain()
    return result
}

@Composable
fun MarkdownContent(markdown: String, modifier: Modifier = Modifier) {
    // Keyed on the string, so recompositions with the same markdown reuse the parsed document.
    val document = remember(markdown) { parseCmsMarkdown(markdown) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        document.blocks.forEach { block ->
            MarkdownBlock(block)
        }
    }
}

@Composable
private fun MarkdownBlock(block: CmsMarkdownBlock) {
    when (block) {
        is CmsMarkdownBlock.Paragraph -> RichMarkdownText(
            inlines = block.inlines,
            style = MaterialTheme.typography.bodyLarge.copy(
                lineHeight = 27.sp,
                fontSize = 18.sp,
            ),
            color = TvColors.textPrimary.copy(alpha = 0.84f),
        )

        is CmsMarkdownBlock.Heading -> RichMarkdownText(
            inlines = block.inlines,
            style = when (block.level) {
                // Levels 1 and 2 get their own sizes; levels 3 to 6 share the titleMedium style.
                1 -> MaterialTheme.typography.headlineLarge.copy(fontSize = 30.sp, lineHeight = 36.sp)
                2 -> MaterialTheme.typography.titleLarge.copy(fontSize = 24.sp, lineHeight = 30.sp)
                else -> MaterialTheme.typography.titleMedium.copy(fontSize = 20.sp, lineHeight = 26.sp)
            },
            color = TvColors.textPrimary,
            spanStyle = SpanStyle(fontWeight = FontWeight.SemiBold),
        )

        is CmsMarkdownBlock.ListBlock -> Column(verticalArrangement = Arrangement.spacedBy(TvSpacing.small)) {
            // Numbers come from position, not the source, so "3. a" and "7. b" show "1." and "2.".
            block.items.forEachIndexed { index, inlines ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Text(
                        text = if (block.ordered) "${index + 1}." else "•",
                        modifier = Modifier.width(36.dp),
                        color = TvColors.textPrimary.copy(alpha = 0.74f),
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp, lineHeight = 27.sp),
                    )
                    RichMarkdownText(
                        inlines = inlines,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp, lineHeight = 27.sp),
                        color = TvColors.textPrimary.copy(alpha = 0.84f),
                    )
                }
            }
        }

        // The row takes the quote's height, so the side bar can fill it.
        is CmsMarkdownBlock.BlockQuote -> Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min), verticalAlignment = Alignment.Top) {
            // A 3dp bar that fills the row's intrinsic height beside the quote text.
            Spacer(
                Modifier
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(TvColors.deepRedFocused.copy(alpha = 0.72f)),
            )
            RichMarkdownText(
                inlines = block.inlines,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = TvSpacing.medium),
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp, lineHeight = 27.sp),
                color = TvColors.textPrimary.copy(alpha = 0.72f),
                spanStyle = SpanStyle(fontStyle = FontStyle.Italic),
            )
        }

        is CmsMarkdownBlock.CodeBlock -> Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = TvShapes.card,
            color = TvColors.matteBlack.copy(alpha = 0.82f),
        ) {
            // Code is drawn as plain Text, so it has no inline styling and no clickable links.
            Text(
                text = block.code,
                modifier = Modifier.padding(TvSpacing.medium),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 15.sp,
                    lineHeight = 22.sp,
                ),
                color = TvColors.textPrimary.copy(alpha = 0.86f),
            )
        }
    }
}

@Composable
private fun RichMarkdownText(
    inlines: List<CmsMarkdownInline>,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    spanStyle: SpanStyle = SpanStyle(),
) {
    val uriHandler = LocalUriHandler.current
    val linkColor = TvColors.deepRedFocused
    val textColor = TvColors.textPrimary
    val codeBackground = TvColors.matteBlack.copy(alpha = 0.92f)
    // Rebuilt only when the inlines, color or spanStyle change.
    val annotated = remember(inlines, color, spanStyle) {
        buildMarkdownAnnotatedString(
            inlines = inlines,
            baseStyle = spanStyle.copy(color = color),
            linkStyle = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline),
            codeStyle = SpanStyle(
                fontFamily = FontFamily.Monospace,
                background = codeBackground,
                color = textColor,
            ),
        )
    }
    ClickableText(
        text = annotated,
        modifier = modifier,
        style = style.copy(color = color),
        onClick = { offset ->
            val annotation = annotated.getStringAnnotations(LINK_TAG, offset, offset).firstOrNull()
            if (annotation != null) {
                // Failures from openUri, such as no handler for the address, are swallowed so a
                // bad link does not crash the screen.
                runCatching { uriHandler.openUri(annotation.item) }
            }
        },
    )
}

fun buildMarkdownAnnotatedString(
    inlines: List<CmsMarkdownInline>,
    baseStyle: SpanStyle = SpanStyle(),
    linkStyle: SpanStyle = SpanStyle(textDecoration = TextDecoration.Underline),
    codeStyle: SpanStyle = SpanStyle(fontFamily = FontFamily.Monospace),
): AnnotatedString = buildAnnotatedString {
    // Every push here and in appendInlines is matched by a pop, so no style leaks past its span.
    pushStyle(baseStyle)
    appendInlines(inlines, linkStyle = linkStyle, codeStyle = codeStyle)
    pop()
}

/**
 * Walks the inline tree depth-first, and nested styles combine. For example, "**[a](b)**" draws
 * "a" bold with the link style.
 */
private fun AnnotatedString.Builder.appendInlines(
    inlines: List<CmsMarkdownInline>,
    linkStyle: SpanStyle,
    codeStyle: SpanStyle,
) {
    inlines.forEach { inline ->
        when (inline) {
            is CmsMarkdownInline.Text -> append(inline.value)
            is CmsMarkdownInline.Strong -> {
                pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                appendInlines(inline.children, linkStyle, codeStyle)
                pop()
            }

            is CmsMarkdownInline.Emphasis -> {
                pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
                appendInlines(inline.children, linkStyle, codeStyle)
                pop()
            }

            is CmsMarkdownInline.Code -> {
                pushStyle(codeStyle)
                append(inline.value)
                pop()
            }

            is CmsMarkdownInline.Link -> {
                // Records where the label starts, so the annotation covers exactly the visible
                // label text; the URL itself is never appended.
                val start = length
                pushStyle(linkStyle)
                appendInlines(inline.children, linkStyle, codeStyle)
                pop()
                addStringAnnotation(LINK_TAG, inline.url, start, length)
            }
        }
    }
}
