/*
 * Draws one episode tile for a TV series screen: a 16:9 thumbnail with a darkening gradient, an
 * episode-number pill, status badges and an optional progress bar, then a title and runtime row
 * and a one-line synopsis. When the card gains focus, it registers its own FocusRequester with the
 * navigation registrar, calls the navigation focus saver and then the caller's onFocused callback.
 * A key-up of a select key (D-pad center, Enter or NumPad Enter) calls onClick from a preview key
 * handler. The clickable modifier also calls onClick and shares its MutableInteractionSource with
 * the TV focus state.
 */
package com.quarirel.tv.feature.series.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.core.navigation.LocalNavigationContentFocusRegistrar
import com.quarirel.tv.core.navigation.LocalNavigationContentFocusSaver
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.home.drawableRes
import com.quarirel.tv.feature.series.SeriesEpisodeUiModel

/**
 * Passed as focusedScale to rememberTvFocusState, so the card grows by 5% while focused.
 */
private val EpisodeFocusedScale = 1.05f
private val EpisodeFocusedElevation = 10.dp
/**
 * Fixed card width; the thumbnail below takes this width, so at 16:9 its height is 124 × 9 / 16 =
 * 69.75dp.
 */
private val EpisodeCardWidth = 124.dp

@Composable
fun SeriesEpisodeCard(
    episode: SeriesEpisodeUiModel,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same source goes to rememberTvFocusState and to clickable, so both see one stream of
    // interactions.
    val interactionSource = remember { MutableInteractionSource() }
    // Remembered so the same requester object survives recomposition; that one instance is handed
    // to the navigation registrar on every focus gain.
    val focusRequester = remember { FocusRequester() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = EpisodeFocusedScale,
        focusedElevation = EpisodeFocusedElevation,
        glowPadding = TvSpacing.none,
    )
    val saveNavigationFocus = LocalNavigationContentFocusSaver.current
    val registerNavigationFocusRequester = LocalNavigationContentFocusRegistrar.current
    // One painter serves both as the loading placeholder and as the error image for the thumbnail.
    val placeholder = painterResource(PlaceholderImage.LiveCinema.drawableRes())
    // Rebuilt only when the episode argument changes. Each null field is left out together with
    // its separator. For example, number 3, title "Pilot", runtime "42m" and progress 60 give
    // "Episode 3, Pilot, 42m, 60 percent watched". With every optional field null, the label is
    // just the title.
    val accessibilityLabel = remember(episode) {
        buildString {
            if (episode.episodeNumber != null) {
                append("Episode ")
                append(episode.episodeNumber)
                append(", ")
            }
            append(episode.title)
            if (episode.runtime != null) {
                append(", ")
                append(episode.runtime)
            }
            if (episode.progressPercent != null) {
                append(", ")
                append(episode.progressPercent)
                append(" percent watched")
            }
        }
    }

    Column(
        modifier = modifier
            .width(EpisodeCardWidth)
            .focusRequester(focusRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // Runs only when focus is gained, never on loss. The order is: record this
                    // card's requester, then call the saver, then notify the caller.
                    registerNavigationFocusRequester(focusRequester)
                    saveNavigationFocus()
                    onFocused()
                }
            }
            .tvFocusable(
                focusState = focusState,
                shape = TvShapes.card,
                backgroundColor = TvColors.surfaceBlack,
                borderBrush = Brush.linearGradient(listOf(Color.Transparent, Color.Transparent)),
                focusGlowColor = TvColors.textPrimary.copy(alpha = 0.18f),
            )
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .semantics {
                // Screen readers announce the label built above for the whole card.
                contentDescription = accessibilityLabel
            },
        verticalArrangement = Arrangement.spacedBy(TvSpacing.posterTitleTop),
    ) {
        // Background and border use the card shape. The clip comes last, so the image, gradient,
        // pills and progress bar drawn inside are cut to the same rounded shape.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(
                    color = TvColors.elevatedSurface,
                    shape = TvShapes.card,
                )
                .border(
                    width = TvFocus.buttonBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.1f),
                    shape = TvShapes.card,
                )
                .clip(TvShapes.card),
        ) {
            // A null or failing imageUrl shows the shared placeholder painter. Crop scaling fills
            // the 16:9 box without letterboxing.
            AsyncImage(
                model = episode.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = placeholder,
                error = placeholder,
                contentScale = ContentScale.Crop,
            )
            // Drawn over the image and under the pills and progress bar. It fades from fully
            // transparent at the top to 72% black at the bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                TvColors.matteBlack.copy(alpha = 0.72f),
                            ),
                        ),
                    ),
            )
            // Always shown, even when episodeNumber is null.
            EpisodeNumberPill(
                episodeNumber = episode.episodeNumber,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(TvSpacing.medium),
            )
            EpisodeBadges(
                episode = episode,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(TvSpacing.medium),
            )
            // Drawn only when progress is non-null. The value is clamped to 0..100 before scaling
            // to a fraction: 45 gives 0.45, 150 gives 1.0 and -5 gives 0.0.
            episode.progressPercent?.let { progressPercent ->
                LinearProgressIndicator(
                    progress = { progressPercent.coerceIn(0, 100) / 100f },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    color = TvColors.deepRedFocused,
                    trackColor = TvColors.matteBlack.copy(alpha = 0.68f),
                )
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Row measures unweighted children first, so the runtime keeps its full width. The
            // weighted title takes what is left and ellipsizes on one line.
            Text(
                text = episode.title,
                modifier = Modifier.weight(1f),
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                ),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // With a null runtime, the title gets the whole row width.
            episode.runtime?.let { runtime ->
                Text(
                    text = runtime,
                    color = TvColors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 10.sp,
                        lineHeight = 13.sp,
                    ),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }

        // Always a single line; longer synopses end in an ellipsis.
        Text(
            text = episode.synopsis,
            color = TvColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 10.sp,
                lineHeight = 13.sp,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
private fun EpisodeNumberPill(
    episodeNumber: Int?,
    modifier: Modifier = Modifier,
) {
    // A number of 4 shows "EP 4", while a null number shows "EP" alone.
    Text(
        text = episodeNumber?.let { "EP $it" } ?: "EP",
        modifier = modifier
            .background(
                color = TvColors.matteBlack.copy(alpha = 0.82f),
                shape = TvShapes.button,
            )
            .border(
                width = TvFocus.buttonBorderWidth,
                color = TvColors.textPrimary.copy(alpha = 0.16f),
                shape = TvShapes.button,
            )
            .padding(
                horizontal = TvSpacing.badgeHorizontal,
                vertical = TvSpacing.badgeVertical,
            ),
        color = TvColors.textPrimary,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.ExtraBold,
        maxLines = 1,
    )
}

@Composable
private fun EpisodeBadges(
    episode: SeriesEpisodeUiModel,
    modifier: Modifier = Modifier,
) {
    val isNew = episode.isNew
    val isPremium = episode.isPremium
    val canPlay = episode.canPlay
    // Keyed on the three flags instead of the whole episode, so the list is rebuilt only when one
    // of them changes. Badges always appear in the order NEW, PREMIUM, LOCKED, up to three in
    // total. LOCKED appears when canPlay is false.
    val badges = remember(isNew, isPremium, canPlay) {
        buildList {
            if (isNew) {
                add("NEW")
            }
            if (isPremium) {
                add("PREMIUM")
            }
            if (!canPlay) {
                add("LOCKED")
            }
        }
    }

    // With no badges, a zero-height Spacer still takes the caller's modifier, so something is
    // emitted at the TopEnd slot. Returning early skips the Row.
    if (badges.isEmpty()) {
        Spacer(modifier = modifier.height(TvSpacing.none))
        return
    }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        verticalAlignment = Alignment.Top,
    ) {
        // Each badge is at least badgeMinWidth wide, so short labels such as "NEW" keep a minimum
        // pill size.
        badges.forEach { badge ->
            Text(
                text = badge,
                modifier = Modifier
                    .widthIn(min = TvDimensions.badgeMinWidth)
                    .background(
                        color = TvColors.deepRed.copy(alpha = 0.88f),
                        shape = TvShapes.button,
                    )
                    .border(
                        width = TvFocus.buttonBorderWidth,
                        color = TvColors.textPrimary.copy(alpha = 0.18f),
                        shape = TvShapes.button,
                    )
                    .padding(
                        horizontal = TvSpacing.badgeHorizontal,
                        vertical = TvSpacing.badgeVertical,
                    ),
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
            )
        }
    }
}

/**
 * These are the keys the card's preview handler treats as select.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
}
