/*
 * Composables for a series details screen: a titled, horizontally scrolling rail of cards, the
 * single-line section heading it uses, and a full-screen loading placeholder. The rail stacks the
 * heading over a lazy row, and each item hands the whole card list plus its own index to
 * SeriesRailCard. The loading view puts a hero skeleton of SeriesHeroHeight above a row of
 * LoadingPosterCount poster skeletons.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.component.HeroSkeleton
import com.quarirel.tv.core.designsystem.component.PosterSkeleton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.ContentCardUiModel

/**
 * Fixed height of the hero skeleton shown while details load.
 */
private val SeriesHeroHeight = 440.dp

@Composable
internal fun SeriesLandscapeRail(
    title: String,
    cards: List<ContentCardUiModel>,
    modifier: Modifier = Modifier,
) {
    // The heading and the row are separated by TvSpacing.large.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        SeriesSectionTitle(
            title = title,
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )
        // Card ids must be unique within one rail, because the title prefix alone cannot tell
        // duplicates apart and a lazy row needs distinct keys. The content padding insets the
        // first and last cards while still letting scrolled cards pass under the edges.
        LazyRow(
            contentPadding = PaddingValues(
                start = TvDimensions.homeContentStartPadding,
                end = TvDimensions.homeContentEndPadding,
            ),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.homePosterRowItem),
        ) {
            // Keys are prefixed with the rail title so the same card can appear in several rails.
            itemsIndexed(
                cards,
                key = { _, card -> "$title-${card.id}" },
            ) { index, _ ->
                SeriesRailCard(cards, index)
            }
        }
    }
}

@Composable
internal fun SeriesSectionTitle(
    title: String,
    modifier: Modifier = Modifier,
) {
    // Keeps the theme's headline style but forces an 18sp size with a 24sp line height.
    val style = MaterialTheme.typography.headlineMedium.copy(fontSize = 18.sp, lineHeight = 24.sp)
    Text(
        text = title,
        modifier = modifier,
        color = TvColors.textPrimary,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
        style = style,
    )
}

@Composable
internal fun SeriesDetailsLoading() {
    // The matte black background covers the whole screen, so the skeletons sit on the screen's own
    // colour.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.rowBottom),
    ) {
        HeroSkeleton(height = SeriesHeroHeight)
        Row(
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.homePosterRowItem),
        ) {
            // A plain Row composes every skeleton at once, and any that do not fit the width are
            // clipped rather than scrolled.
            repeat(LoadingPosterCount) { PosterSkeleton() }
        }
    }
}
