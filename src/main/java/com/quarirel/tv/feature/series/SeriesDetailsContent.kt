/*
 * Renders a series details screen as one scrolling lazy list of rows, always starting with the
 * hero and ending with a spacer, with optional rows included only when their data exists. The
 * selected season id and focused episode id live in saveable state keyed to the series, are
 * resolved against the model with first-entry fallbacks, and are written back by the season
 * selector and episode browser callbacks.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SeriesDetailsContent(
    model: SeriesDetailsUiModel,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onPlaySelected: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
) {
    // Keyed on model.id, so opening a different series restarts at its first season; with no
    // seasons, selectedSeason below resolves to null whatever this holds.
    var selectedSeasonId by rememberSaveable(model.id) {
        mutableStateOf(model.seasons.firstOrNull()?.id.orEmpty())
    }

    // Falls back to the first season when the saved id no longer matches one.
    val selectedSeason = remember(model.seasons, selectedSeasonId) {
        model.seasons.firstOrNull { it.id == selectedSeasonId } ?: model.seasons.firstOrNull()
    }

    // Also keyed on the resolved season id, so switching from one season to another drops the old
    // episode id and starts focus on the new season's first episode.
    var selectedEpisodeId by rememberSaveable(model.id, selectedSeason?.id) {
        mutableStateOf(selectedSeason?.episodes?.firstOrNull()?.id.orEmpty())
    }

    // Falls back to the season's first episode when the saved id is not in it; yields null when
    // there is no season or the season has no episodes.
    val focusedEpisode = remember(selectedSeason, selectedEpisodeId) {
        selectedSeason?.episodes?.let { episodes ->
            episodes.firstOrNull { it.id == selectedEpisodeId } ?: episodes.firstOrNull()
        }
    }

    // Recomputed only when the seasons list changes, not on every season or episode selection.
    val resumeEpisode = remember(model.seasons) {
        model.resumeEpisode()
    }

    // Provided around the whole list, so every row uses the series-specific bring-into-view spec
    // when a focused child scrolls into view.
    CompositionLocalProvider(
        LocalBringIntoViewSpec provides SeriesDetailsBringIntoViewSpec,
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(TvColors.matteBlack),
            verticalArrangement = Arrangement.spacedBy(SeriesDetailsSectionGap),
        ) {
            item(key = "series-hero") {
                SeriesHeroItem(
                    model = model,
                    resumeEpisode = resumeEpisode,
                    onTopNavigationSelected = onTopNavigationSelected,
                    onPlaySelected = onPlaySelected,
                )
            }

            if (resumeEpisode != null) {
                // The episode id in the key gives the row a new identity whenever a different
                // episode becomes the resume target.
                item(key = "continue-watching-${resumeEpisode.id}") {
                    SeriesContinueWatchingItem(
                        episode = resumeEpisode,
                        model = model,
                        onPlaySelected = onPlaySelected,
                    )
                }
            }

            // The selector is only shown when there is at least one season to choose from.
            if (model.seasons.isNotEmpty()) {
                item(key = "season-selector") {
                    SeriesSeasonSelectorItem(
                        model = model,
                        selectedSeason = selectedSeason,
                        selectedSeasonId = selectedSeasonId,
                        onSeasonSelected = { selectedSeasonId = it },
                    )
                }
            }

            if (selectedSeason != null) {
                // Keying by season id makes the list treat each season's browser as a separate
                // item, so item state is not reused across seasons.
                item(key = "episode-browser-${selectedSeason.id}") {
                    EpisodeBrowserItem(
                        model = model,
                        season = selectedSeason,
                        focusedEpisode = focusedEpisode,
                        selectedEpisodeId = selectedEpisodeId,
                        onEpisodeFocused = { selectedEpisodeId = it },
                        onPlaySelected = onPlaySelected,
                    )
                }
            }

            item(key = "synopsis") {
                SeriesSynopsisItem(model)
            }

            item(key = "cast") {
                SeriesCastSectionItem(model)
            }

            item(key = "series-information") {
                SeriesInformationItem(model)
            }

            // The more-like-this row is omitted entirely when there are no related series.
            if (model.relatedSeries.isNotEmpty()) {
                item(key = "more-like-this") {
                    SeriesMoreLikeThisItem(model)
                }
            }

            item(key = "bottom-space") {
                SeriesDetailsSpacerItem()
            }
        }
    }
}
