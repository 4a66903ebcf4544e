/*
 * Builds two series-screen sections with Compose: a horizontal row of season chips, and an episode
 * area with a preview panel above a fixed-height grid. Both lists draw each cell the same way.
 * They build a content object from the full list and the callbacks, then call its Content with the
 * cell index. SeasonChipContent and EpisodeGridItemContent therefore own each cell's look and
 * behaviour. The caller owns selection: it passes in the selected season id and episode and gets
 * changes back through the callbacks.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.series.component.EpisodePreviewPanel

/**
 * The fixed height gives the lazy grid bounded constraints, because a lazy grid measured with
 * unbounded height, as inside a vertically scrolling parent, throws.
 */
private val SeriesEpisodeGridHeight = 420.dp

private val SeriesEpisodeGridOuterPadding = 2.dp

private val SeriesEpisodeGridHorizontalSpacing = TvSpacing.medium

private val SeriesEpisodeGridVerticalSpacing = TvSpacing.medium

@Composable
internal fun SeasonSelector(
    seasons: List<SeriesSeasonUiModel>,
    selectedSeasonId: String?,
    onSeasonSelected: (SeriesSeasonUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        SeriesSectionTitle(
            title = "Seasons",
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )

        LazyRow(
            contentPadding = PaddingValues(
                start = TvSpacing.screenHorizontal,
                end = TvSpacing.screenHorizontal,
            ),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        ) {
            itemsIndexed(
                items = seasons,
                key = { _, season -> season.id },
            ) { index, _ ->
                with(SeasonChipContent(seasons, selectedSeasonId, onSeasonSelected)) { Content(index) }
            }
        }
    }
}

@Composable
internal fun EpisodeBrowser(
    season: SeriesSeasonUiModel,
    selectedEpisode: SeriesEpisodeUiModel?,
    onEpisodeClick: (SeriesEpisodeUiModel) -> Unit,
    onEpisodeFocus: (SeriesEpisodeUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here in composition and handed to every grid item, so all items share one focus
    // manager.
    val focusManager = LocalFocusManager.current

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
    ) {
        SeriesSectionTitle(
            title = "Episodes",
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )
        // A null selectedEpisode is passed straight through, and the panel decides what to show in
        // that case.
        EpisodePreviewPanel(
            model = selectedEpisode,
            modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal),
        )
        LazyVerticalGrid(
            // Fixed columns, so the Left-edge test in EpisodeGridItemContent (index % 7) holds.
            columns = GridCells.Fixed(SeriesEpisodeGridColumns),
            modifier = Modifier
                .fillMaxWidth()
                .height(SeriesEpisodeGridHeight)
                .padding(horizontal = SeriesEpisodeGridOuterPadding),
            contentPadding = PaddingValues(
                top = TvSpacing.small,
                bottom = TvSpacing.large,
            ),
            verticalArrangement = Arrangement.spacedBy(SeriesEpisodeGridVerticalSpacing),
            horizontalArrangement = Arrangement.spacedBy(SeriesEpisodeGridHorizontalSpacing),
        ) {
            itemsIndexed(
                items = season.episodes,
                key = { _, episode -> episode.id },
            ) { index, _ ->
                with(EpisodeGridItemContent(season.episodes, onEpisodeFocus, onEpisodeClick, focusManager)) {
                    Content(index)
                }
            }
        }
    }
}
