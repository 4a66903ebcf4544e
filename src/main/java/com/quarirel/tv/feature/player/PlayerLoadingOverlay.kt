/*
 * Draws a full-screen loading overlay for the player from the title, poster and backdrop in
 * PlayerPresentationArgs, plus a status message. The overlay stacks a dimmed backdrop image, two
 * gradient scrims and a centred column in that order, so each later layer paints over the earlier
 * ones. The column shows a poster card, an optional title, the message and an animated dots row.
 * PlayerLoadingPoster falls back to a plain red mark when no poster URL is given, so the layout
 * keeps its size either way.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.navigation.PlayerPresentationArgs

/**
 * Width and height give a ratio of 380 / 214 ≈ 1.78, close to 16:9, so wide artwork cropped into
 * the card loses little.
 */
private val PlayerLoadingPosterWidth = 380.dp

private val PlayerLoadingPosterHeight = 214.dp

/**
 * Side of the square mark shown in place of a missing poster, about a sixth of the card width.
 */
private val PlayerLoadingPosterMarkSize = 62.dp

/**
 * Caps the title so a long name is cut with an ellipsis rather than widening the column past the
 * poster.
 */
private val PlayerLoadingTitleMaxWidth = 620.dp

private val PlayerLoadingContentSpacing = 20.dp

/**
 * Layers are drawn in declaration order inside the Box, so the backdrop must come first and the
 * text column last.
 */
@Composable
internal fun PlayerLoadingOverlay(
    args: PlayerPresentationArgs,
    message: String,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        contentAlignment = Alignment.Center,
    ) {
        // A null or blank backdrop URL sets alpha to 0, hiding the image entirely; otherwise it
        // shows at 42% over the black background.
        AsyncImage(
            model = args.backdropUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { alpha = if (args.backdropUrl.isNullOrBlank()) 0f else PlayerLoadingBackdropAlpha },
            contentScale = ContentScale.Crop,
        )
        // Vertical scrim darkens from 92% at the top to fully opaque at the bottom, keeping the
        // lower text readable over any backdrop.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            TvColors.matteBlack.copy(alpha = 0.92f),
                            TvColors.matteBlack.copy(alpha = 0.78f),
                            TvColors.matteBlack,
                        ),
                    ),
                ),
        )
        // Radial scrim leaves a faint red tint at the centre, clears midway and darkens the edges
        // to 88%.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        listOf(
                            TvColors.deepRed.copy(alpha = 0.20f),
                            Color.Transparent,
                            TvColors.matteBlack.copy(alpha = 0.88f),
                        ),
                    ),
                ),
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(PlayerLoadingContentSpacing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PlayerLoadingPoster(posterUrl = args.posterUrl)
            // The title row is skipped when the title is null, empty or only whitespace, so the
            // message moves up beneath the poster.
            args.title?.takeIf { it.isNotBlank() }?.let { title ->
                Text(
                    text = title,
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 22.sp,
                        lineHeight = 27.sp,
                    ),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(max = PlayerLoadingTitleMaxWidth),
                )
            }
            // The message is always shown, even when empty, slightly dimmed against the title.
            Text(
                text = message,
                color = TvColors.textPrimary.copy(alpha = 0.78f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                ),
                fontWeight = FontWeight.Medium,
            )
            BrandedLoadingDots()
        }
    }
}

@Composable
internal fun PlayerLoadingPoster(posterUrl: String?) {
    // Background and border take the card shape themselves, and clip comes last so the poster
    // image drawn inside is also cut to the rounded corners.
    Box(
        modifier = Modifier
            .width(PlayerLoadingPosterWidth)
            .height(PlayerLoadingPosterHeight)
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        TvColors.surfaceBlack,
                        TvColors.elevatedSurface,
                        TvColors.deepRed.copy(alpha = 0.30f),
                    ),
                ),
                shape = TvShapes.card,
            )
            .border(
                width = TvFocus.buttonBorderWidth,
                color = TvColors.textPrimary.copy(alpha = 0.10f),
                shape = TvShapes.card,
            )
            .clip(TvShapes.card),
        contentAlignment = Alignment.TopStart,
    ) {
        // Null, empty or whitespace-only URLs take the fallback branch rather than starting an
        // image load.
        if (!posterUrl.isNullOrBlank()) {
            AsyncImage(
                model = posterUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Fallback mark is centred explicitly because the Box's default alignment is
            // top-start.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(PlayerLoadingPosterMarkSize)
                    .background(TvColors.deepRed.copy(alpha = 0.86f), TvShapes.card),
            )
        }
    }
}
