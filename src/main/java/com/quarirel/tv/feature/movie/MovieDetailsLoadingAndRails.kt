/*
 * Provides the movie details screen's loading placeholder, a titled horizontal rail of landscape
 * movie cards, and the section title text used above such rails. The loading layout stacks a hero
 * skeleton over a row of poster skeletons on a matte black background. The rail lays out a title
 * over a lazy row and can attach a caller-supplied focus requester to its first card so focus can
 * be moved into the rail.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.component.HeroSkeleton
import com.quarirel.tv.core.designsystem.component.PosterSkeleton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.component.LandscapeContentCard

/**
 * Fixed height of the hero skeleton shown while details load.
 */
private val MovieHeroHeight = 440.dp

@Composable
internal fun MovieDetailsLoading() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.rowBottom),
    ) {
        HeroSkeleton(height = MovieHeroHeight)
        Row(
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.homePosterRowItem),
        ) {
            // Draws LoadingPosterCount poster placeholders in a plain, non-lazy row.
            repeat(LoadingPosterCount) { PosterSkeleton() }
        }
    }
}

/**
 * Renders one rail; each card's click is built from the movie and onMovieSelected, and
 * firstItemFocusRequester, when non-null, is bound only to the leading card.
 */
@Composable
internal fun MovieLandscapeRail(
    title: String,
    movies: List<ContentCardUiModel>,
    onMovieSelected: (String) -> Unit,
    firstItemFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        // The title uses the screen's horizontal padding, while the cards below use the row's own
        // start and end content padding.
        MovieSectionTitle(title, Modifier.padding(horizontal = TvSpacing.screenHorizontal))
        // Content padding sits inside the scrolling area, so the first and last cards can scroll
        // away from the screen edges.
        LazyRow(
            contentPadding = PaddingValues(
                start = TvDimensions.homeContentStartPadding,
                end = TvDimensions.homeContentEndPadding,
            ),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.homePosterRowItem),
        ) {
            // Keys are prefixed with the rail title so the same movie can appear in several rails.
            items(movies, key = { "$title-${it.id}" }) { movie ->
                LandscapeContentCard(
                    item = movie,
                    shouldRestoreFocus = false,
                    onFocused = {},
                    modifier = Modifier
                        .width(TvDimensions.homeLandscapeCardWidth)
                        .then(
                            if (movies.indexOf(movie) == 0 && firstItemFocusRequester != null) {
                                // indexOf finds the first element equal to movie, so this matches
                                // the card equal to movies[0]; with a null requester no card is
                                // bound.
                                Modifier.focusRequester(firstItemFocusRequester)
                            } else {
                                // An empty Modifier leaves every other card's modifier chain
                                // unchanged.
                                Modifier
                            },
                        ),
                    onClick = ContentCardClickAction(movie, onMovieSelected),
                )
            }
        }
    }
}

/**
 * Single-line section heading that keeps headlineMedium's other attributes but overrides its size
 * to 18sp with a 24sp line height.
 */
@Composable
internal fun MovieSectionTitle(
    title: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = title,
        modifier = modifier,
        style = MaterialTheme.typography.headlineMedium.copy(
            fontSize = 18.sp,
            lineHeight = 24.sp,
        ),
        color = TvColors.textPrimary,
        fontWeight = FontWeight.Medium,
        maxLines = 1,
    )
}
