/*
 * Draws a fixed-height movie header as a stack: backdrop, gradient and the top navigation (fixed
 * on Movies), with a bottom-aligned row holding the poster and a text column of title, optional
 * tagline, metadata, badges and actions. The focus requester is made here, handed to MovieActions,
 * and focused each time a different movie id is shown. Navigation, play and purchase-polling
 * callbacks pass straight through to child composables. Each piece gets a motion index for its
 * entrance animation, so parts with the same index animate together.
 */
package com.quarirel.tv.feature.movie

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
import com.quarirel.tv.feature.home.drawableRes
import com.quarirel.tv.feature.home.component.HomeTopNavigation

/**
 * Sets the height of the whole hero Box, so backdrop, gradient, navigation and the bottom content
 * all share this 440dp area.
 */
private val MovieHeroHeight = 440.dp

@Composable
internal fun MovieHero(
    model: MovieDetailsUiModel,
    onNavigate: (HomeTopNavigationDestination) -> Unit,
    onPlay: (MovieDetailsUiModel) -> Unit,
    onStartMobilePurchasePolling: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same requester survives recomposition; otherwise the effect below could
    // focus a requester that is no longer attached to MovieActions.
    val playFocusRequester = remember { FocusRequester() }
    // Resolved once per composition and handed to the backdrop along with the URL.
    val fallbackPainter = painterResource(PlaceholderImage.CrimsonCity.drawableRes())

    // Keyed on model.id, so the effect runs again only when a different movie is shown, not on
    // every recomposition of the same one.
    LaunchedEffect(model.id) {
        // Wait one frame so the actions are laid out before requesting focus.
        withFrameNanos { }
        playFocusRequester.requestFocus()
    }

    // Box draws its children in declaration order, so each later child sits on top of the ones
    // before it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(MovieHeroHeight)
            .background(TvColors.matteBlack),
    ) {
        // The gradient is drawn after the backdrop, so it overlays the image beneath the
        // navigation and text.
        MovieHeroBackdrop(model.backdropUrl, fallbackPainter)
        MovieHeroGradient()
        // Declared after the gradient, so it sits above both background layers at the top of the
        // Box.
        HomeTopNavigation(
            HomeTopNavigationDestination.Movies,
            onNavigate,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.small),
        )
        // Anchored to the bottom start; its bottom padding sets how far the poster and text sit
        // above the hero's lower edge.
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(
                    start = TvSpacing.screenHorizontal,
                    end = TvSpacing.screenHorizontal,
                    bottom = MovieHeroContentBottomPadding,
                ),
            horizontalArrangement = Arrangement.spacedBy(MoviePosterTextGap),
            verticalAlignment = Alignment.Bottom,
        ) {
            MoviePoster(model, Modifier.tvHomeEnterMotion(MoviePosterMotionIndex))
            Column(
                modifier = Modifier.widthIn(max = MovieHeroTextMaxWidth),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
            ) {
                // The title may wrap to two lines before it is ellipsized, within the column's
                // maximum width.
                Text(
                    text = model.title,
                    modifier = Modifier.tvHomeEnterMotion(MovieTitleMotionIndex),
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineLarge.copy(fontSize = 30.sp, lineHeight = 35.sp),
                )
                // When tagline returns null no Text is emitted, so spacedBy adds no gap for it;
                // the tagline shares the metadata motion index, so both animate together.
                tagline(model)?.let { line ->
                    Text(
                        text = line,
                        modifier = Modifier.tvHomeEnterMotion(MovieMetadataMotionIndex),
                        color = TvColors.textPrimary.copy(alpha = 0.7f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, lineHeight = 18.sp),
                    )
                }
                Text(
                    text = model.metadata,
                    modifier = Modifier.tvHomeEnterMotion(MovieMetadataMotionIndex),
                    color = TvColors.textPrimary.copy(alpha = 0.76f),
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp, lineHeight = 16.sp),
                )
                MoviePremiumBadges(model, Modifier.tvHomeEnterMotion(MovieBadgeMotionIndex))
                // Receives the same requester that the launched effect focuses, so focus lands
                // inside the actions once they are laid out.
                MovieActions(
                    model,
                    playFocusRequester,
                    onPlay,
                    onStartMobilePurchasePolling,
                    Modifier.tvHomeEnterMotion(MovieButtonMotionIndex),
                )
            }
        }
    }
}
