/*
 * Builds the movie screen's hero visuals from three independent composables: a full-size backdrop
 * image that fades in and slowly breathes in scale, a fixed-size poster card, and a two-layer dark
 * scrim. None of them share state; each reads only its parameters and the design-system theme
 * values. The backdrop and the poster both load a remote image through Coil's AsyncImage and fall
 * back to a local drawable painter while loading or on error.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.home.drawableRes

/**
 * Loads backdropUrl into a cropped, full-size image and shows the caller's painter both while
 * loading and when loading fails.
 */
@Composable
internal fun MovieHeroBackdrop(
    backdropUrl: String?,
    painter: Painter,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "movieBackdropIdle")
    // The scale goes linearly from 1 to 1.02 over MovieBackdropIdleDurationMillis and then back
    // again, forever, so the backdrop never grows past 2 percent.
    val idleZoom by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = MovieBackdropIdleDurationMillis,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "movieBackdropScale",
    )
    // isVisible starts false, so the first frame draws at alpha 0; the effect below only ever sets
    // it to true, and animateFloatAsState then eases the alpha to 1 with heroEnterTween.
    var isVisible by remember { mutableStateOf(false) }
    val revealAlpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = TvAnimation.heroEnterTween(),
        label = "movieBackdropAlpha",
    )

    /// Starts the reveal fade whenever the backdrop key changes.
    LaunchedEffect(backdropUrl) {
        isVisible = true
    }

    AsyncImage(
        model = backdropUrl,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // Slow zoom at rest and a fade-in
                scaleX = idleZoom
                // graphicsLayer scales only the drawing, not the layout, so at 1.02 the image can
                // paint about 1 percent past each edge unless a parent clips it.
                scaleY = idleZoom
                alpha = revealAlpha
            },
        placeholder = painter,
        error = painter,
        contentScale = ContentScale.Crop,
    )
}

/**
 * A width of 170dp with the 2:3 aspect ratio below gives a poster about 255dp tall.
 */
private val MoviePosterWidth = 170.dp
private val MoviePosterShape = RoundedCornerShape(12.dp)
private val MoviePosterElevation = 14.dp

/// Renders the movie poster card with a shadow, a thin border and a subtle
/// gradient over the poster art.
@Composable
internal fun MoviePoster(
    model: MovieDetailsUiModel,
    modifier: Modifier = Modifier,
) {
    // Every poster falls back to this same bundled drawable, whatever the movie, while loading or
    // on error.
    val painter = painterResource(drawableRes(PlaceholderImage.CrimsonCity))
    val posterShape = MoviePosterShape

    // The shadow comes first with clip = false so it can spread outside the rounded shape; clip
    // comes last so the image and gradient children get the 12dp corners.
    Box(
        modifier = modifier
            .width(MoviePosterWidth)
            .aspectRatio(2f / 3f)
            .shadow(
                elevation = MoviePosterElevation,
                shape = posterShape,
                clip = false,
                ambientColor = TvColors.textPrimary.copy(alpha = 0.12f),
                spotColor = TvColors.deepRed.copy(alpha = 0.12f),
            )
            .background(
                color = TvColors.elevatedSurface,
                shape = posterShape,
            )
            .border(
                width = TvFocus.buttonBorderWidth,
                color = TvColors.textPrimary.copy(alpha = 0.18f),
                shape = posterShape,
            )
            .clip(posterShape),
    ) {
        AsyncImage(
            model = model.posterUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painter,
            error = painter,
            contentScale = ContentScale.Crop,
        )

        // A thin overlay on top of the poster art, lightly tinted at the top, clear in the middle
        // and slightly darkened at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            TvColors.textPrimary.copy(alpha = 0.10f),
                            Color.Transparent,
                            TvColors.matteBlack.copy(alpha = 0.08f),
                        ),
                    ),
                ),
        )
    }
}

/// Layered scrim over the hero: a horizontal fade that darkens the left side
/// and a vertical fade that darkens toward the bottom.
@Composable
internal fun MovieHeroGradient() {
    // The four stops are spread evenly from left to right, so the alpha drops from 0.98 at the
    // left edge to 0.02 at the right, keeping the right side of the backdrop almost untouched.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.horizontalGradient(
                    // Horizontal gradient that darkens the text column on the left
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.98f),
                        TvColors.matteBlack.copy(alpha = 0.82f),
                        TvColors.matteBlack.copy(alpha = 0.38f),
                        TvColors.matteBlack.copy(alpha = 0.02f),
                    ),
                ),
            ),
    )
    // This box is drawn after the horizontal one, so its darkening stacks on top of it. It reaches
    // fully opaque matteBlack at the bottom edge, so the bottom of the backdrop is fully covered
    // there.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    // Vertical darkening at the top and bottom for comfortable viewing
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.18f),
                        TvColors.matteBlack.copy(alpha = 0.04f),
                        TvColors.matteBlack.copy(alpha = 0.60f),
                        TvColors.matteBlack.copy(alpha = 1.00f),
                    ),
                ),
            ),
    )
}
