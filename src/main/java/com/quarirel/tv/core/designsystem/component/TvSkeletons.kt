/*
 * Draws loading placeholders for TV screens (a hero banner, a poster card, a landscape card and a
 * row of cards), each built from blocks filled with a moving diagonal gradient. Each public
 * skeleton calls rememberSkeletonBrush once and hands that brush to all of its SkeletonBlock
 * calls, so its blocks shimmer together. Separate skeletons each start their own infinite
 * transition. SkeletonBlock sizes a box, clips it to the card shape and paints it with the brush.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp

import com.quarirel.tv.core.designsystem.layout.TvSafeArea
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Number of cards ContentRowSkeleton draws when the caller gives no posterCount.
 */
private const val DefaultSkeletonPosterCount = 6

/**
 * Length of the gradient band on each axis, in pixels. The band starts at progress minus this
 * value and ends at progress.
 */
private const val SkeletonTravel = 420f

private const val SkeletonStart = 0f

/**
 * With a travel of 420, the band runs from (-420,-420)→(0,0) at progress 0 to
 * (880,880)→(1300,1300) at 1300. Outside the band the default clamped gradient shows surfaceBlack.
 */
private const val SkeletonEnd = 1_300f

@Composable
fun HeroSkeleton(
    modifier: Modifier = Modifier,
    height: Dp = TvDimensions.heroHeight,
) {
    // The same brush paints the hero background and every block on it. Gradient offsets are in
    // each element's local pixels, so every block's band starts at that block's own top-left
    // corner.
    val brush = rememberSkeletonBrush()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .background(brush)
            .padding(TvSafeArea.ScreenPadding),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start,
        ) {
            // From the top, the blocks stand in for a short tag line, a tall title, a text line
            // and two buttons, all pushed to the bottom by Arrangement.Bottom.
            SkeletonBlock(width = TvDimensions.posterWidth, height = TvSpacing.xLarge, brush = brush)
            Spacer(modifier = Modifier.height(TvSpacing.large))
            SkeletonBlock(width = TvDimensions.heroTextMaxWidth, height = TvSpacing.panelVertical, brush = brush)
            Spacer(modifier = Modifier.height(TvSpacing.medium))
            SkeletonBlock(width = TvDimensions.heroTextMaxWidth, height = TvSpacing.xLarge, brush = brush)
            Spacer(modifier = Modifier.height(TvSpacing.xxLarge))
            Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.large), verticalAlignment = Alignment.Top) {
                SkeletonBlock(width = TvDimensions.buttonMinWidth, height = TvDimensions.buttonMinHeight, brush = brush)
                SkeletonBlock(width = TvDimensions.buttonMinWidth, height = TvDimensions.buttonMinHeight, brush = brush)
            }
        }
    }
}

@Composable
fun PosterSkeleton(
    modifier: Modifier = Modifier,
    width: Dp = TvDimensions.posterWidth,
) {
    val brush = rememberSkeletonBrush()
    Column(
        modifier = modifier.width(width),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.posterTitleTop),
        horizontalAlignment = Alignment.Start,
    ) {
        // With an unspecified height, the aspectRatio modifier works out the artwork height from
        // the fixed width.
        SkeletonBlock(width = width, height = Dp.Unspecified, brush = brush, modifier = Modifier.aspectRatio(TvDimensions.posterAspectRatio))
        SkeletonBlock(width = width, height = TvSpacing.xLarge, brush = brush)
        // The caption placeholders are a full-width line and a narrower button-width line.
        SkeletonBlock(width = TvDimensions.buttonMinWidth, height = TvSpacing.large, brush = brush)
    }
}

@Composable
fun LandscapeSkeleton(
    modifier: Modifier = Modifier,
    width: Dp = TvDimensions.homeLandscapeCardWidth,
) {
    val brush = rememberSkeletonBrush()
    Column(
        modifier = modifier.width(width),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
        horizontalAlignment = Alignment.Start,
    ) {
        // Same pattern as the poster artwork, but using the landscape ratio.
        SkeletonBlock(width = width, height = Dp.Unspecified, brush = brush, modifier = Modifier.aspectRatio(TvDimensions.landscapeAspectRatio))
        SkeletonBlock(width = width, height = TvSpacing.large, brush = brush)
        SkeletonBlock(width = TvDimensions.topNavigationItemMinWidth, height = TvSpacing.medium, brush = brush)
    }
}

@Composable
fun ContentRowSkeleton(
    titleWidth: Dp = TvDimensions.landscapeWidth,
    posterWidth: Dp = TvDimensions.posterWidth,
    artworkAspectRatio: Float = TvDimensions.posterAspectRatio,
    startPadding: Dp = TvSpacing.safeAreaHorizontal,
    endPadding: Dp = TvSpacing.safeAreaHorizontal,
    itemSpacing: Dp = TvSpacing.posterRowItem,
    posterCount: Int = DefaultSkeletonPosterCount,
    modifier: Modifier = Modifier,
) {
    val brush = rememberSkeletonBrush()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
        horizontalAlignment = Alignment.Start,
    ) {
        // The title always uses safeAreaHorizontal padding, so it does not follow custom
        // startPadding or endPadding values.
        SkeletonBlock(
            modifier = Modifier.padding(horizontal = TvSpacing.safeAreaHorizontal),
            width = titleWidth,
            height = TvSpacing.xxLarge,
            brush = brush,
        )
        // Scrolling is turned off. The lazy row composes only the cards that fit in view, even
        // when posterCount is large.
        LazyRow(
            contentPadding = PaddingValues(start = startPadding, end = endPadding),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            userScrollEnabled = false,
        ) {
            items(posterCount) {
                // The exact float comparison means only the precise landscape ratio gives
                // landscape cards, and any other value gives poster cards. Both kinds receive
                // posterWidth but keep their own built-in aspect ratio.
                if (artworkAspectRatio == TvDimensions.landscapeAspectRatio) LandscapeSkeleton(width = posterWidth) else PosterSkeleton(width = posterWidth)
            }
        }
    }
}

@Composable
fun rememberSkeletonBrush(): Brush {
    val transition = rememberInfiniteTransition(label = "skeletonShimmer")
    // Reading progress here makes the brush rebuild on every animation frame, which recomposes the
    // calling skeleton. RepeatMode.Restart jumps from 1300 straight back to 0 at the end of each
    // cycle.
    val progress by transition.animateFloat(
        initialValue = SkeletonStart,
        targetValue = SkeletonEnd,
        animationSpec = infiniteRepeatable(
            animation = TvAnimation.skeletonShimmerTween(),
            repeatMode = RepeatMode.Restart,
        ),
        label = "skeletonProgress",
    )
    // The colours go dark, then a lighter 0.78-alpha surface, then dark again. The brightest point
    // therefore sits in the middle of the band as it slides diagonally.
    return Brush.linearGradient(
        colors = listOf(
            TvColors.surfaceBlack,
            TvColors.elevatedSurface.copy(alpha = 0.78f),
            TvColors.surfaceBlack,
        ),
        start = Offset(progress - SkeletonTravel, progress - SkeletonTravel),
        end = Offset(progress, progress),
    )
}

// An unspecified height leaves the block's height to the given modifier (e.g. an aspect ratio).
@Composable
private fun SkeletonBlock(
    width: Dp,
    height: Dp,
    brush: Brush,
    modifier: Modifier = Modifier,
) {
    // The size is applied first, then the clip, then the background, so the gradient is painted
    // only inside the card shape.
    Box(
        modifier = modifier
            .width(width)
            .then(if (height == Dp.Unspecified) Modifier else Modifier.height(height))
            .clip(TvShapes.card)
            .background(brush),
    )
}
