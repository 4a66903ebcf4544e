/*
 * Renders two focusable TV content cards from a ContentCardUiModel: a portrait 2:3 poster and a
 * 16:9 landscape card, plus a private badge chip and a select-key test that they share. Each card
 * builds one spoken description for the whole card. When shouldRestoreFocus is true, each card
 * waits one frame after composition and then requests focus. When a card gains focus, it registers
 * its FocusRequester with the navigation registrar, calls the navigation saver, then calls
 * onFocused, in that order. A select key released on the card, or a click, leads to onClick. Each
 * image shows a bundled drawable while it loads and if loading fails.
 */
package com.quarirel.tv.feature.home.component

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.unit.Dp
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
import com.quarirel.tv.feature.home.ContentBadge
import com.quarirel.tv.feature.home.ContentCardUiModel
import com.quarirel.tv.feature.home.drawableRes

/**
 * Limits only the chips drawn on the poster, while the content description still reads every
 * badge; with three badges, two chips appear but all three labels are spoken.
 */
private const val MaxVisibleBadges = 2

/**
 * Portrait card: a 2:3 image with badges and a progress bar, over a fixed-height title and
 * metadata block. Changing focusRestoreKey reruns the restore effect even when shouldRestoreFocus
 * stays true.
 */
@Composable
fun PosterCard(
    item: ContentCardUiModel,
    shouldRestoreFocus: Boolean,
    focusRestoreKey: Int = 0,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Dp = TvDimensions.posterWidth
) {
    // The same source goes to rememberTvFocusState and to clickable, so both see one stream of
    // interactions.
    val interactionSource = remember { MutableInteractionSource() }
    // This instance is kept across recompositions, attached to the card and handed to the
    // navigation registrar when the card gains focus.
    val focusRequester = remember { FocusRequester() }
    val focusState = rememberTvFocusState(interactionSource)
    val navigationFocusSaver = LocalNavigationContentFocusSaver.current
    val navigationFocusRegistrar = LocalNavigationContentFocusRegistrar.current
    // Rebuilt only when item changes. Metadata is appended even if blank, and badge labels are
    // joined with ", ". For example, "Dune", "2021", badges 4K and HDR, and progress 40 give
    // "Dune, 2021, 4K, HDR, 40 percent watched".
    val contentDescription = remember(item) {
        buildString {
            append(item.title)
            append(", ")
            append(item.metadata)
            if (item.badges.isNotEmpty()) {
                append(", ")
                append(item.badges.joinToString { it.label })
            }
            item.progressPercent?.also { append(", $it percent watched") }
        }
    }

    // Restarts whenever either key changes, and is cancelled if the card leaves composition; when
    // shouldRestoreFocus is false it does nothing.
    LaunchedEffect(shouldRestoreFocus, focusRestoreKey) {
        if (shouldRestoreFocus) {
            // Wait one frame so the card is laid out before requesting focus.
            withFrameNanos { }
            focusRequester.requestFocus()
        }
    }

    // focusRequester and onFocusChanged come before clickable, which is focusable, so they act on
    // a focus target further down the chain. indication is null, so there is no ripple and the
    // look on focus comes from tvFocusable.
    val cardModifier = modifier
        .width(cardWidth)
        .focusRequester(focusRequester)
        .onFocusChanged {
            // onFocusChanged also fires when focus is lost, so only a gain of focus runs the
            // registrar, the saver and onFocused.
            if (it.isFocused) {
                navigationFocusRegistrar(focusRequester)
                navigationFocusSaver()
                onFocused()
            }
        }
        .tvFocusable(focusState, TvShapes.card, TvColors.surfaceBlack)
        .onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyUp && event.isTvSelectKey()) {
                // Returning true consumes the key-up before clickable sees it, so a select press
                // calls onClick once, from here.
                onClick()
                true
            } else {
                // Key-down events and every other key pass on, so D-pad moves still reach the
                // focus system.
                false
            }
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
        .semantics { this.contentDescription = contentDescription }

    // Stacks the image box above the text block, separated by posterTitleTop.
    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.posterTitleTop)
    ) {
        // Height follows width at 2:3, so a card 200dp wide is 300dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .background(TvColors.elevatedSurface, TvShapes.card)
                .border(
                    TvFocus.buttonBorderWidth,
                    TvColors.textPrimary.copy(alpha = 0.1f),
                    TvShapes.card
                )
        ) {
            // This image has no description of its own because the card's semantics already
            // describes it. The same drawable serves as placeholder and error image.
            AsyncImage(
                model = item.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(item.image.drawableRes()),
                error = painterResource(item.image.drawableRes()),
                contentScale = ContentScale.Crop
            )
            // A scrim that runs from transparent at the top to 58% matte black at the bottom. It
            // is declared after the image, so it draws over it, and the badges and progress bar
            // declared later draw over it in turn.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                TvColors.matteBlack.copy(alpha = 0.58f)
                            )
                        )
                    )
            )

            if (item.badges.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(TvSpacing.small),
                    horizontalArrangement = Arrangement.spacedBy(TvSpacing.small)
                ) {
                    // Shows at most MaxVisibleBadges chips, starting from the first badge in the
                    // list.
                    item.badges.take(MaxVisibleBadges).forEach { badge ->
                        PosterBadge(badge)
                    }
                }
            }

            // Drawn only when progress is present. The value is clamped before scaling, so 40
            // gives 0.4, 150 gives 1.0 and -5 gives 0.
            item.progressPercent?.let { progress ->
                LinearProgressIndicator(
                    progress = { progress.coerceIn(0, 100) / 100f },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    color = TvColors.deepRedFocused,
                    trackColor = TvColors.matteBlack.copy(alpha = 0.68f)
                )
            }
        }

        // Has a fixed height, so posters in a row stay aligned whether the title takes one line or
        // two.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(TvDimensions.posterTextHeight),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall)
        ) {
            // The title may wrap to two lines before it ends in an ellipsis.
            Text(
                text = item.title,
                style = MaterialTheme.typography.bodyLarge,
                color = TvColors.textPrimary,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            // If the metadata is blank, takeIf yields null and a medium spacer takes the place of
            // the text line.
            item.metadata.takeIf { it.isNotBlank() }?.let { metadata ->
                Text(
                    text = metadata,
                    style = MaterialTheme.typography.bodyMedium,
                    color = TvColors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            } ?: Spacer(modifier = Modifier.height(TvSpacing.medium))
        }
    }
}

/**
 * Landscape card: title and metadata are overlaid on the bottom of a 16:9 image. A caller may pass
 * externalFocusRequester to drive focus from outside.
 */
@Composable
fun LandscapeContentCard(
    item: ContentCardUiModel,
    shouldRestoreFocus: Boolean,
    focusRestoreKey: Int = 0,
    externalFocusRequester: FocusRequester? = null,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cardWidth: Dp = TvDimensions.homeLandscapeCardWidth
) {
    val interactionSource = remember { MutableInteractionSource() }
    val localFocusRequester = remember { FocusRequester() }
    // When an external requester is supplied, it is the one attached and registered, and the local
    // one goes unused.
    val focusRequester = externalFocusRequester ?: localFocusRequester
    // The focused card scales to 1.05; its border brush below is transparent.
    val focusState = rememberTvFocusState(
        interactionSource,
        focusedScale = 1.05f,
    )
    val navigationFocusSaver = LocalNavigationContentFocusSaver.current
    val navigationFocusRegistrar = LocalNavigationContentFocusRegistrar.current
    // Unlike the poster, blank metadata is left out and badges are not read. "Dune" with blank
    // metadata and progress 75 gives "Dune, 75 percent watched".
    val contentDescription = remember(item) {
        buildString {
            append(item.title)
            item.metadata.takeIf { it.isNotBlank() }?.let { append(", ").append(it) }
            item.progressPercent?.also { append(", $it percent watched") }
        }
    }

    // Uses the same one-frame wait before requesting focus as the poster, here on whichever
    // requester is in use.
    LaunchedEffect(shouldRestoreFocus, focusRestoreKey) {
        if (shouldRestoreFocus) {
            // Wait one frame so the card is laid out before requesting focus.
            withFrameNanos { }
            focusRequester.requestFocus()
        }
    }

    val cardModifier = modifier
        .width(cardWidth)
        .focusRequester(focusRequester)
        .onFocusChanged {
            if (it.isFocused) {
                // Registers the requester that is actually attached, so an external requester is
                // the one the navigation layer gets.
                navigationFocusRegistrar(focusRequester)
                navigationFocusSaver()
                onFocused()
            }
        }
        .tvFocusable(
            focusState,
            TvShapes.card,
            TvColors.surfaceBlack,
            Brush.linearGradient(
                listOf(
                    Color.Transparent,
                    Color.Transparent,
                )
            ),
            TvColors.textPrimary.copy(alpha = 0.18f),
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
            onClick = onClick
        )
        .semantics { this.contentDescription = contentDescription }

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.spacedBy(TvSpacing.posterTitleTop)
    ) {
        // A card 320dp wide is 180dp tall.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .background(TvColors.elevatedSurface, TvShapes.card)
                .border(
                    TvFocus.buttonBorderWidth,
                    TvColors.textPrimary.copy(alpha = 0.1f),
                    TvShapes.card
                )
        ) {
            AsyncImage(
                model = item.imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(item.image.drawableRes()),
                error = painterResource(item.image.drawableRes()),
                contentScale = ContentScale.Crop
            )
            // Scrim up to 62% matte black, placed under the overlaid title and metadata.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                TvColors.matteBlack.copy(alpha = 0.62f)
                            )
                        )
                    )
            )
            // Pinned to the bottom start with medium padding. The progress bar declared after it
            // shares the bottom edge and draws on top.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(TvSpacing.medium),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall)
            ) {
                // A single 12sp line that ends in an ellipsis when the title is too long.
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 12.sp,
                        lineHeight = 15.sp,
                    ),
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Blank metadata is dropped without a spacer, so the overlay holds only the title.
                item.metadata.takeIf { it.isNotBlank() }?.let { metadata ->
                    Text(
                        text = metadata,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 10.sp,
                            lineHeight = 13.sp,
                        ),
                        color = TvColors.textPrimary.copy(alpha = 0.65f),
                        fontWeight = FontWeight.Normal,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // Same clamping as the poster: a value of 120 fills the bar.
            item.progressPercent?.let { progress ->
                LinearProgressIndicator(
                    progress = { progress.coerceIn(0, 100) / 100f },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    color = TvColors.deepRedFocused,
                    trackColor = TvColors.matteBlack.copy(alpha = 0.68f)
                )
            }
        }
    }
}

/**
 * Treats D-pad center, Enter and numpad Enter as select; the cards act on these only on key-up.
 */
private fun KeyEvent.isTvSelectKey(): Boolean {
    return key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter
}

/**
 * Badge chip with a minimum width. Overflow is clipped rather than ellipsized, so a long label is
 * cut at the chip's edge.
 */
@Composable
private fun PosterBadge(badge: ContentBadge) {
    val badgeShape = TvShapes.button
    Text(
        text = badge.label,
        modifier = Modifier
            .widthIn(min = TvDimensions.badgeMinWidth)
            .background(TvColors.matteBlack.copy(alpha = 0.78f), badgeShape)
            .border(
                TvFocus.buttonBorderWidth,
                TvColors.textPrimary.copy(alpha = 0.18f),
                badgeShape
            )
            .padding(
                horizontal = TvSpacing.badgeHorizontal,
                vertical = TvSpacing.badgeVertical
            ),
        style = MaterialTheme.typography.bodyMedium,
        color = TvColors.textPrimary,
        fontWeight = FontWeight.ExtraBold,
        maxLines = 1,
        overflow = TextOverflow.Clip
    )
}
