/*
 * Renders two sections of a series screen: a synopsis block and a horizontally scrolling row of
 * cast name cards. Each composable puts a SeriesSectionTitle above its content and uses
 * TvSpacing.screenHorizontal so the title and content line up with the screen edge. Both take
 * plain data from the caller and keep no state of their own. The cast section composes nothing
 * when given no names.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// ---------------------------------------------------------------------------
// Synopsis
// ---------------------------------------------------------------------------

@Composable
fun SeriesSynopsis(
    synopsis: String,
    modifier: Modifier = Modifier,
) {
    // The horizontal padding sits on the whole Column, so the title and the text share one inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
    ) {
        // spacedBy puts TvSpacing.medium between the title and the text. An empty synopsis still
        // shows the title above a blank Text.
        SeriesSectionTitle("Synopsis")
        // Longer synopses are cut at four lines with an ellipsis. At a 20sp line height that caps
        // the text at 80sp tall, and alpha 0.76 dims it against the title.
        Text(
            text = synopsis,
            color = TvColors.textPrimary.copy(alpha = 0.76f),
            fontWeight = FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                lineHeight = 20.sp,
            ),
        )
    }
}

// ---------------------------------------------------------------------------
// Cast
// ---------------------------------------------------------------------------

@Composable
fun SeriesCastSection(
    castNames: List<String>,
    modifier: Modifier = Modifier,
) {
    // An empty list returns before any layout, so no title, no empty row and no space taken by the
    // modifier appear.
    if (castNames.isEmpty()) return
    // The Column has no horizontal padding, so the row can scroll from edge to edge.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // The title is padded on its own to line up with the first card, which the row's start
        // contentPadding insets by the same amount.
        SeriesSectionTitle(
            "Cast",
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )
        // contentPadding lets cards scroll past the inset instead of being clipped at it. The end
        // padding lets the last card rest inset from the edge.
        LazyRow(
            contentPadding = PaddingValues(start = TvSpacing.screenHorizontal, end = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xLarge),
        ) {
            // Each name is its own item key. LazyRow rejects duplicate keys, which castNames()
            // rules out by keeping a repeated name once. Keys also keep card state tied to the
            // name when the list reorders. Within each card, shadow comes before clip so the
            // shadow isn't clipped away, and border comes after background so it draws on top.
            items(castNames, key = { it }) { name ->
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(132.dp)
                        .shadow(8.dp, RoundedCornerShape(16.dp),
                            ambientColor = TvColors.overlayScrim,
                            spotColor = TvColors.overlayScrim)
                        .clip(RoundedCornerShape(16.dp))
                        .background(TvColors.surfaceGlass)
                        .border(1.dp, TvColors.borderSubtle, RoundedCornerShape(16.dp))
                        .padding(horizontal = 14.dp, vertical = 18.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Each card is 132dp wide minus 14dp padding on each side, leaving 104dp for
                    // 12sp text. Names that need more than four lines end in an ellipsis.
                    Text(
                        text = name,
                        color = TvColors.textPrimary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
