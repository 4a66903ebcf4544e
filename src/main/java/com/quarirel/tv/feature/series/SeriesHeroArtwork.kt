/*
 * Draws the artwork for a series detail hero: an animated full-size backdrop, a framed 2:3 poster
 * card, a faint blurred copy of an image and a darkening gradient scrim. Every image goes through
 * Coil's AsyncImage, which shows the given painter while loading and on error and crops the
 * picture to fill its bounds. The backdrop runs two animations, an endless zoom and a one-time
 * fade, and reads both inside a graphics layer. The functions share no state, only theme tokens
 * and the sizing constants below.
 */
package com.quarirel.tv.feature.series

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.ui.draw.blur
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

private val SeriesHeroHeight = 452.dp
/**
 * With the poster's 2:3 aspect ratio, this width gives a height of 170 × 3 / 2 = 255dp.
 */
private val SeriesPosterWidth = 170.dp
private val SeriesPosterElevation = 0.dp

// Slowly zooms the backdrop back and forth and fades it in once the image key is set.
@Composable
internal fun SeriesHeroBackdrop(
    imageUrl: String?,
    fallbackPainter: Painter,
) {
    // Reverse mode takes the scale from 1 to 1.02 and back again rather than snapping to 1, so a
    // 1920px-wide backdrop swells to about 1958px and shrinks back smoothly.
    val transition = rememberInfiniteTransition(label = "seriesBackdropIdle")
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.02f,
        animationSpec = infiniteRepeatable(
            animation = tween(SeriesBackdropIdleDurationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "seriesBackdropScale",
    )
    // The flag starts false, so the first frame draws at alpha 0. The effect runs after that
    // composition and flips it to true. Because nothing resets it, a later imageUrl change
    // relaunches the effect without fading the backdrop in again.
    var revealStarted by remember { mutableStateOf(false) }
    val alpha by animateFloatAsState(
        targetValue = if (revealStarted) 1f else 0f,
        animationSpec = TvAnimation.heroEnterTween(),
        label = "seriesBackdropAlpha",
    )
    // Keyed on imageUrl, so the effect runs even when the URL is null and the fade still happens.
    LaunchedEffect(imageUrl) {
        revealStarted = true
    }
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // Reading the animated values inside the layer lambda defers them to the draw
                // phase, so each frame updates the layer without recomposing the AsyncImage.
                scaleX = scale
                scaleY = scale
                this.alpha = alpha
            },
        placeholder = fallbackPainter,
        error = fallbackPainter,
        contentScale = ContentScale.Crop,
    )
}

@Composable
internal fun SeriesPoster(
    model: SeriesDetailsUiModel,
    modifier: Modifier = Modifier,
) {
    // A fixed placeholder drawable is used both while the poster loads and when it fails.
    val fallbackPainter = painterResource(PlaceholderImage.NeonHarbor.drawableRes())
    val posterShape = SeriesPosterShape
    // Modifier order matters here. The shadow comes before the clip and has clip = false, so it is
    // not cut by the shape. The background and border take the shape explicitly. The final clip
    // trims the image and the overlay below to the poster shape.
    Box(
        modifier = modifier
            .width(SeriesPosterWidth)
            .aspectRatio(2f / 3f)
            .shadow(
                elevation = SeriesPosterElevation,
                shape = posterShape,
                clip = false,
                ambientColor = TvColors.textPrimary.copy(alpha = 0.12f),
                spotColor = TvColors.deepRed.copy(alpha = 0.12f),
            )
            .background(TvColors.elevatedSurface, posterShape)
            .border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = 0.18f), posterShape)
            .clip(posterShape),
    ) {
        AsyncImage(
            model = model.posterUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = fallbackPainter,
            error = fallbackPainter,
            contentScale = ContentScale.Crop,
        )
        // The three gradient stops are spread evenly from top to bottom: a faint light tint at the
        // top, clear in the middle and a slight dark tint at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            TvColors.textPrimary.copy(alpha = 0.10f),
                            Color.Transparent,
                            TvColors.matteBlack.copy(alpha = 0.08f),
                        ),
                    ),
                ),
        )
    }
}

@Composable
private fun SeriesAmbientBackdrop(
    imageUrl: String,
    fallbackPainter: Painter,
) {
    // The fixed 1.1 scale, 0.25 alpha and 70dp blur turn the image into a soft, dim glow rather
    // than a readable picture.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = 1.1f
                scaleY = 1.1f
                alpha = 0.25f
            }
            .blur(70.dp),
        placeholder = fallbackPainter,
        error = fallbackPainter,
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun SeriesBackdropScrim() {
    // Opacity rises from 0.5 to 0.65 to 0.85 down the box, so the bottom is darkest.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        TvColors.richBlack.copy(alpha = 0.5f),
                        TvColors.matteBlack.copy(alpha = 0.65f),
                        TvColors.deepNavy.copy(alpha = 0.85f),
                    ),
                ),
            ),
    )
}
