/*
 * Renders a series detail section that lists MovieInfoUiModel label/value pairs in one horizontal
 * row under a heading. Each entry is a column with a muted one-line label above a brighter value.
 * The caller's modifier is applied first, followed by full width and horizontal screen padding.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.movie.MovieInfoUiModel

/**
 * Each entry column stays between this minimum and SeriesInfoMaxWidth, so short values such as a
 * year still take 230.dp and keep the entries evenly spaced.
 */
private val SeriesInfoMinWidth = 230.dp
private val SeriesInfoMaxWidth = 340.dp

// Shows up to six label/value entries side by side under a section title; nothing when the list is empty.
@Composable
internal fun SeriesInformation(
    info: List<MovieInfoUiModel>,
    modifier: Modifier = Modifier
) {
    // The early return emits nothing, so an empty list leaves no heading or padding on screen.
    if (info.isEmpty()) return

    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
        horizontalAlignment = Alignment.Start
    ) {
        SeriesSectionTitle("Series Information")

        // The row neither wraps nor scrolls, so every kept entry shares a single line spaced by
        // TvSpacing.xxLarge.
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xxLarge),
            verticalAlignment = Alignment.Top
        ) {
            // take returns the whole list when it holds fewer than MaxSeriesInfoItems items; any
            // entries past the cap are dropped.
            info.take(MaxSeriesInfoItems).forEach { item ->
                Column(
                    modifier = Modifier.widthIn(SeriesInfoMinWidth, SeriesInfoMaxWidth),
                    verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The label has no overflow setting, so text past one line is clipped rather
                    // than ellipsized.
                    Text(
                        text = item.label,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 11.sp,
                            lineHeight = 14.sp
                        ),
                        color = TvColors.textPrimary.copy(alpha = 0.46f),
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                    // A long value grows its column to the 340.dp cap, then wraps to a second line
                    // and ends in an ellipsis.
                    Text(
                        text = item.value,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        ),
                        color = TvColors.textPrimary.copy(alpha = 0.82f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
