/*
 * Renders two movie detail pieces: a focusable cast tile and a metadata rail built from info rows.
 * The cast tile is a round badge with the member's initials, then the name, then a fixed "Cast"
 * caption. CastMember creates its own interaction source and focus state and passes that state to
 * tvFocusable on the circle, so the focus styling is applied to the photo. MovieTechnicalInfo
 * keeps only the featured labels and appends a runtime row derived from metadata when one results.
 * It then drops rows whose labels repeat ignoring case and hands the rest to MovieInfoRail,
 * showing nothing when no rows remain.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Diameter of the circular photo, 16 dp narrower than the item width, so the centred circle leaves
 * 8 dp on each side.
 */
private val MovieCastPhotoSize = 88.dp

/**
 * Fixed column width for each cast tile, which also bounds the one-line name below the photo.
 */
private val MovieCastItemWidth = 104.dp

/**
 * Elevation given to the focus state for a focused tile.
 */
private val MovieCastFocusedElevation = 14.dp

/**
 * Labels allowed through to the metadata rail. "Runtime" is not among them, so a runtime row can
 * only come from metadata.
 */
private val FeaturedInfoLabels = setOf(
    "Certification",
    "Video",
    "Audio",
    "Genres",
)

@Composable
    internal fun CastMember(name: String) {
        // Remembered so that one source lives across recompositions, and it is the one given to
        // rememberTvFocusState for this tile.
        val interactionSource = remember { MutableInteractionSource() }
        val focusState = rememberTvFocusState(
            interactionSource = interactionSource,
            focusedScale = MovieCastFocusedScale,
            focusedElevation = MovieCastFocusedElevation,
        )

        Column(
            modifier = Modifier.width(MovieCastItemWidth),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
        ) {
            // Round photo placeholder showing the member's initials
            Box(
                modifier = Modifier
                    .size(MovieCastPhotoSize)
                    .tvFocusable(
                        focusState = focusState,
                        shape = CircleShape,
                        Color.Transparent,
                        Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
                        TvColors.textPrimary.copy(alpha = 0.16f),
                    )
                    .background(
                        Brush.linearGradient(
                            listOf(TvColors.elevatedSurface, TvColors.deepRed.copy(alpha = 0.56f)),
                        ),
                    )
                    .border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The initials are limited to one line inside the circle.
                Text(
                    text = initials(name),
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 18.sp,
                    ),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
            // With one line and an ellipsis, a name wider than the 104 dp column is cut off
            // instead of wrapping.
            Text(
                text = name,
                color = TvColors.textPrimary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Fixed caption, the same for every member, drawn at 58% opacity below the name.
            Text(
                text = "Cast",
                color = TvColors.textPrimary.copy(alpha = 0.58f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 10.sp,
                    lineHeight = 13.sp,
                ),
                maxLines = 1,
            )
        }
    }

/**
 * Rows are recomputed only when info or metadata changes, since both are keys of the remember
 * block.
 */
@Composable
    internal fun MovieTechnicalInfo(
        info: List<MovieInfoUiModel>,
        metadata: String,
        modifier: Modifier = Modifier,
    ) {
        // Featured rows, plus a derived runtime row when none is present, deduplicated by label
        val displayRows = remember(info, metadata) {
            // Only labels in FeaturedInfoLabels pass, matched exactly and case-sensitively, and
            // rows keep their order from info.
            val rows = info
                .filter { it.label in FeaturedInfoLabels }
                .toMutableList()
            // The label is compared ignoring case, matching the lowercase comparison used for
            // deduplication below.
            val hasRuntime = rows.any { it.label.equals("Runtime", ignoreCase = true) }
            if (!hasRuntime) {
                // A null result means no runtime row is added.
                val runtime = runtimeLabel(metadata)
                if (runtime != null) {
                    rows += MovieInfoUiModel("Runtime", runtime)
                }
            }
            // Keeps the first row for each label ignoring case. For example, two "Video" rows from
            // info reduce to the first one, in its original position.
            rows.distinctBy { it.label.lowercase() }
        }

        // With no rows the composable emits nothing, so no empty rail appears.
        if (displayRows.isEmpty()) return

        // The rail gets the fixed title "Metadata" and the caller's modifier.
        MovieInfoRail(
            "Metadata",
            displayRows,
            modifier = modifier,
        )
    }
