/*
 * Holds the hero banner's pieces as composable function values, which a caller invokes with a card
 * model or with plain strings. The backdrop draws a cropped image for a nullable item. The title,
 * metadata and description each render one styled Text with fixed sizes, colours and line limits.
 * Metadata and description disappear entirely when blank, but the title always renders. Nothing is
 * shared between the pieces: each one reads only its argument and theme values, so they can be
 * called in any order.
 */
package com.quarirel.tv.feature.home.component

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.drawableRes

/**
 * As an object, its vals are built once and the same lambda instances are reused by every caller.
 */
internal object HeroBannerParts {
    /**
     * A null item emits nothing, so whatever sits behind the banner shows through; otherwise
     * backdropUrl is preferred and imageUrl is used only when backdropUrl is null.
     */
    val backdrop: @Composable (ContentCardUiModel?) -> Unit =
        { item: ContentCardUiModel? ->
            if (item != null) {
                // The local drawable for item.image is both the placeholder while loading and the
                // image shown on failure; Crop with fillMaxSize fills the parent and trims the
                // edges instead of letterboxing.
                AsyncImage(
                    model = item.backdropUrl ?: item.imageUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    placeholder = painterResource(drawableRes(item.image)),
                    error = painterResource(drawableRes(item.image)),
                    contentScale = ContentScale.Crop,
                )
            }
        }

    /**
     * Unlike metadata and description, there is no blank check here, so an empty title still emits
     * a Text; long titles wrap to two lines at 30sp and end in an ellipsis.
     */
    val title: @Composable (String) -> Unit =
        { title: String ->
            Text(
                text = title,
                color = TvColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                style =
                    MaterialTheme.typography.headlineLarge
                        .copy(
                            fontSize = 30.sp,
                            lineHeight = 35.sp,
                        ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

    /**
     * A single line at 12sp and 75% alpha, so a long metadata string is cut with an ellipsis
     * rather than wrapping.
     */
    val metadata: @Composable (String) -> Unit =
        { metadata: String ->
            // An empty or all-space string → no Text
            val clean = metadata.takeUnless { it.isBlank() }
            if (clean != null) {
                Text(
                    text = clean,
                    color = TvColors.textPrimary.copy(alpha = 0.75f),
                    fontWeight = FontWeight.Medium,
                    style =
                        MaterialTheme.typography.bodyMedium
                            .copy(
                                fontSize = 12.sp,
                                lineHeight = 16.sp,
                            ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

    /**
     * Same blank rule as metadata, but two lines at 70% alpha, so it reads slightly dimmer than
     * the metadata.
     */
    val description: @Composable (String) -> Unit =
        { description: String ->
            // An empty or all-space string → no Text
            val clean = description.takeUnless { it.isBlank() }
            if (clean != null) {
                // At 13sp with an 18sp line height, it sits slightly larger than the 12sp metadata
                // line.
                Text(
                    text = clean,
                    color = TvColors.textPrimary.copy(alpha = 0.7f),
                    fontWeight = FontWeight.Normal,
                    style =
                        MaterialTheme.typography.bodyMedium
                            .copy(
                                fontSize = 13.sp,
                                lineHeight = 18.sp,
                            ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
}
