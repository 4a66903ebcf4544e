/*
 * Shows a movie's commercial details as a titled, focusable panel containing a row of label and
 * value fields. MovieCommercialInformation builds the field list from the details model with
 * commercialInfoItems, skips the whole panel when that list is empty, and lays out only the first
 * MaxCommercialInfoItems entries. InfoField draws each entry as a narrow column with a dim
 * one-line label above a brighter value.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
internal fun MovieCommercialInformation(
    model: MovieDetailsUiModel,
    modifier: Modifier = Modifier
) {
    // Keyed on model, so the list is rebuilt only when a different model arrives and is reused on
    // other recompositions.
    val commercialItems = remember(model) { commercialInfoItems(model) }

    // Returning before the panel emits nothing, so a movie without commercial data shows no empty
    // titled box.
    if (commercialItems.isEmpty()) {
        return
    }

    FocusableInfoPanel(
        title = "Commercial Information",
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xxLarge),
            verticalAlignment = Alignment.Top
        ) {
            // At most five fields are shown in the row.
            commercialItems.take(MaxCommercialInfoItems).forEach { item ->
                InfoField(model = item)
            }
        }
    }
}

@Composable
internal fun InfoField(
    model: MovieInfoUiModel
) {
    // The width bounds let short fields keep a minimum size, while long values wrap at the maximum
    // instead of widening the row.
    Column(
        modifier = Modifier.widthIn(
            min = MovieInfoMinWidth,
            max = MovieInfoMaxWidth
        ),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
        horizontalAlignment = Alignment.Start
    ) {
        // At half alpha and 11sp, the label reads as secondary to the 0.84-alpha value below it.
        Text(
            text = model.label,
            color = TvColors.textPrimary.copy(alpha = 0.50f),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 11.sp,
                lineHeight = 14.sp
            )
        )
        // The value may wrap to a second line before it is cut off with an ellipsis.
        Text(
            text = model.value,
            color = TvColors.textPrimary.copy(alpha = 0.84f),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        )
    }
}
