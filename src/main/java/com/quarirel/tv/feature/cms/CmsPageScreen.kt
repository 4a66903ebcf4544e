/*
 * Shows a CMS page picked by slug, with a header and then a loading, error, empty or content body.
 * CmsPageScreen collects the view model's state, asks it to load whenever the slug changes, and
 * chooses the body from whether a page, a loading flag and an error are present. The content body
 * is a scrollable list that captures D-pad up and down to scroll by a fixed pixel step. The
 * header's subtitle passes the page's update time through formatCmsDate, which tries several UTC
 * patterns and falls back to the raw string.
 */
package com.quarirel.tv.feature.cms

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.component.rememberSkeletonBrush
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.domain.model.CmsPage
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Redraws from the latest collected state, so the header and body always reflect the same snapshot
 * of page, loading and error.
 */
@Composable
fun CmsPageScreen(
    slug: String,
    onBack: () -> Unit,
    viewModel: CmsPageViewModel = viewModel(),
) {
    val state by viewModel.state.collectAsState()
    val page = state.page
    BackHandler(onBack = onBack)

    // Keyed on slug, so the load runs once per distinct slug rather than on every recomposition; a
    // new slug cancels the old effect and loads again.
    LaunchedEffect(slug) {
        viewModel.load(slug)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = TvSpacing.screenHorizontal,
                    top = TvSpacing.xLarge,
                    end = TvSpacing.screenHorizontal,
                    bottom = TvSpacing.screenVertical,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With no page yet the title falls back to "Information", and a null updatedAt yields
            // a null subtitle so the header omits that line.
            CmsHeader(
                title = page?.title ?: "Information",
                subtitle = page?.updatedAt?.let { "Last updated ${formatCmsDate(it)}" },
                onBack = onBack,
            )
            Spacer(modifier = Modifier.height(TvSpacing.section))

            // Branch order matters: a page already on hand wins over a loading flag or an error,
            // so a reload or failed refresh keeps showing the old content. With no page, no
            // loading and no error, nothing is drawn below the header.
            when {
                state.loading && page == null -> CmsLoadingState()
                page == null && state.error != null -> TvErrorState(
                    "Unable to load information",
                    "Please check your connection and try again.",
                    viewModel::retry,
                )
                // Blank content shows the empty state even when the page has a hero image.
                page != null && page.contentHtml.isBlank() -> TvEmptyState(
                    "No information available",
                    "This page is empty right now.",
                )
                page != null -> CmsContent(
                    page = page,
                )
            }
        }
    }
}

@Composable
private fun CmsHeader(
    title: String,
    subtitle: String?,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
    ) {
        TvSecondaryButton(
            text = "Back",
            onClick = onBack,
            minWidth = 120.dp,
            icon = Icons.AutoMirrored.Outlined.ArrowBack,
        )
        Text(
            text = title,
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 34.sp,
                lineHeight = 40.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        subtitle?.let {
            Text(
                text = it,
                color = TvColors.textPrimary.copy(alpha = 0.62f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                ),
                fontWeight = FontWeight.Normal,
            )
        }
    }
}

@Composable
private fun CmsContent(
    page: CmsPage?,
) {
    // The guard returns before any state is remembered, so a null page draws nothing.
    if (page == null) return

    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // focusable lets the list itself take focus, which it needs to receive the preview key events
    // below.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .clip(TvShapes.dialog)
            .background(TvColors.surfaceBlack.copy(alpha = 0.72f))
            .border(
                width = 1.dp,
                color = TvColors.textPrimary.copy(alpha = 0.10f),
                shape = TvShapes.dialog,
            )
            .focusable()
            // D-pad up/down scrolls the page by a fixed step instead of moving focus.
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Returning true consumes the press so focus stays on the list; every other key
                // returns false and keeps its normal handling.
                when (event.key) {
                    Key.DirectionDown -> {
                        // Each press starts its own scroll coroutine; the step is in raw pixels,
                        // so the distance on screen varies with display density.
                        scope.launch { listState.animateScrollBy(CmsDpadScrollPx) }
                        true
                    }
                    Key.DirectionUp -> {
                        scope.launch { listState.animateScrollBy(-CmsDpadScrollPx) }
                        true
                    }
                    else -> false
                }
            },
        state = listState,
        contentPadding = PaddingValues(TvSpacing.section),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // A blank URL counts as no image, so no empty 260dp box is reserved.
        val heroImageUrl = page.heroImageUrl?.takeIf { it.isNotBlank() }
        if (heroImageUrl != null) {
            // Fixed item keys keep the three items distinct whether or not the hero item is
            // present.
            item(key = "hero-image") {
                AsyncImage(
                    model = heroImageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(260.dp)
                        .clip(TvShapes.card),
                    contentScale = ContentScale.Crop,
                )
            }
        }

        item(key = "content") {
            MarkdownContent(
                page.contentHtml,
                Modifier.widthIn(max = CmsTextMaxWidth),
            )
        }

        // Although zero-height, this item still receives the spacedBy gap above it, adding
        // TvSpacing.large of space after the content.
        item(key = "bottom-space") {
            Spacer(modifier = Modifier.height(0.dp))
        }
    }
}

@Composable
private fun CmsLoadingState() {
    val brush = rememberSkeletonBrush()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(TvShapes.dialog)
            .background(TvColors.surfaceBlack.copy(alpha = 0.72f))
            .border(
                width = 1.dp,
                color = TvColors.textPrimary.copy(alpha = 0.10f),
                shape = TvShapes.dialog,
            )
            .padding(TvSpacing.section),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // Indices 0, 3 and 6 are drawn at 82% width, so of the 8 bars three are short, which
        // breaks up the block like ragged text.
        repeat(CmsLoadingLines) { index ->
            Box(
                modifier = Modifier
                    .fillMaxWidth(if (index % 3 == 0) 0.82f else 1f)
                    .height(18.dp)
                    .clip(TvShapes.card)
                    .background(brush),
            )
        }
    }
}

// Tries each known UTC pattern in turn; falls back to the raw value when none parses.
private fun formatCmsDate(value: String): String {
    // The outer runCatching also catches a failure while formatting the output and returns the raw
    // value in that case.
    return runCatching {
        // A parse that throws becomes null, so the first pattern that parses wins. parse reads
        // only a prefix of the text, so the short patterns would also match full timestamps; the
        // list therefore runs from most to least specific. A value with an offset instead of Z
        // fails the three time patterns and matches yyyy-MM-dd on its date prefix.
        val input = CmsDatePatterns.firstNotNullOfOrNull { pattern ->
            runCatching {
                // Parsing in UTC treats the literal Z as UTC, while the output formatter uses the
                // device's default time zone, so the day shown can differ from the UTC day.
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(value.replace(MicrosecondFraction, "$1"))
            }.getOrNull()
        } ?: return@runCatching value
        // Produces an abbreviated month, an unpadded day and a four-digit year, worded for the
        // device locale.
        SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(input)
    }.getOrDefault(value)
}

/**
 * Keeps long text readable on wide TV screens.
 */
private val CmsTextMaxWidth = 1080.dp

/**
 * Number of skeleton bars drawn while the first load is pending.
 */
private const val CmsLoadingLines = 8

/**
 * A fraction longer than milliseconds is cut to three digits before parsing, because the parser
 * reads every digit of it as milliseconds.
 */
private val MicrosecondFraction = Regex("""(\.\d{3})\d+""")

/**
 * Only the first three patterns carry a time; all expect a literal Z suffix.
 */
private val CmsDatePatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
    "yyyy-MM-dd'T'HH:mm:ss'Z'",
    "yyyy-MM-dd",
)

/**
 * Pixels scrolled per D-pad press, negated for up.
 */
private const val CmsDpadScrollPx = 280f
