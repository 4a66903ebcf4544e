/*
 * Renders the top hero of a series details screen: a fixed-height box that layers the backdrop, a
 * gradient, the home top navigation and a bottom-anchored row with poster, title, metadata, badges
 * and actions. The episode to play is the selected one, else model.firstPlayableEpisode(). One
 * FocusRequester is shared between a LaunchedEffect and SeriesActions, so focus moves to the play
 * action once per series id after a frame. The enter-motion modifier is applied to each content
 * element with its own index constant.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import com.quarirel.tv.feature.home.drawableRes

/**
 * Fixed hero height, so the bottom-aligned content row sits at the same place whatever the
 * backdrop loads.
 */
private val SeriesHeroHeight = 440.dp

/**
 * Passes episode clicks up through onEpisodeClick and navigation choices through
 * onSelectDestination, with Series marked as the current destination.
 */
@Composable
internal fun SeriesHero(
    model: SeriesDetailsUiModel,
    selectedEpisode: SeriesEpisodeUiModel?,
    onSelectDestination: (HomeTopNavigationDestination) -> Unit,
    onEpisodeClick: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester survives recomposition; it is handed to SeriesActions and
    // used by the effect below.
    val playFocusRequester = remember { FocusRequester() }
    // Placeholder painter handed to SeriesHeroBackdrop together with the backdrop URL.
    val placeholderPainter = painterResource(PlaceholderImage.NeonHarbor.drawableRes())
    // Recomputed only when the seasons or the selection change. With no selected episode, play
    // falls back to model.firstPlayableEpisode().
    val playEpisode = remember(model.seasons, selectedEpisode) {
        selectedEpisode ?: model.firstPlayableEpisode()
    }

    // Wait one frame so the play action is laid out before it takes focus.
    LaunchedEffect(model.id) {
        withFrameNanos { }
        // Keyed on model.id, so focus is requested again only when a different series is shown,
        // not when the selected episode changes.
        playFocusRequester.requestFocus()
    }

    // Box draws children in order, so backdrop, gradient, navigation and content are stacked from
    // bottom to top; reordering would hide later layers.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(SeriesHeroHeight)
            .background(TvColors.matteBlack),
    ) {
        SeriesHeroBackdrop(model.backdropUrl, placeholderPainter)
        SeriesHeroGradient()
        HomeTopNavigation(
            HomeTopNavigationDestination.Series,
            onSelectDestination,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.small),
        )
        // Anchored to the bottom start corner, with the same horizontal inset as the navigation
        // bar.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(
                    start = TvSpacing.screenHorizontal,
                    end = TvSpacing.screenHorizontal,
                    bottom = SeriesHeroContentBottomPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(SeriesPosterTextGap),
            verticalAlignment = Alignment.Bottom,
        ) {
            SeriesPoster(model, Modifier.tvHomeEnterMotion(SeriesPosterMotionIndex))
            Column(
                modifier = Modifier.widthIn(max = SeriesHeroTextMaxWidth),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
            ) {
                // Title is capped at two lines and ellipsized, so long names cannot push the
                // actions down.
                Text(
                    text = model.title,
                    modifier = Modifier.tvHomeEnterMotion(SeriesTitleMotionIndex),
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 30.sp,
                        lineHeight = 35.sp,
                    ),
                )
                // Metadata stays on one ellipsized line at 76% alpha of the primary text colour.
                Text(
                    text = model.metadata,
                    modifier = Modifier.tvHomeEnterMotion(SeriesMetadataMotionIndex),
                    color = TvColors.textPrimary.copy(alpha = 0.76f),
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    ),
                )
                SeriesPremiumBadges(model, Modifier.tvHomeEnterMotion(SeriesBadgeMotionIndex))
                // Gets both the raw selection and the resolved playEpisode, plus the shared
                // requester that the effect above focuses.
                SeriesActions(
                    model,
                    selectedEpisode,
                    playEpisode,
                    playFocusRequester,
                    onEpisodeClick,
                    Modifier.tvHomeEnterMotion(SeriesButtonMotionIndex),
                )
            }
        }
    }
}
