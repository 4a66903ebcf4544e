/*
 * Draws the action row of the movie details screen and owns whether the rent dialog is visible.
 * The primary button's label, icon, enabled flag and action come from CommercialCtaResolver, and
 * are worked out again only when the model changes. A click on it is routed by that action:
 * playback actions call onPlayClick, rent actions show RentFromMobileDialog and notify
 * onRentFromMobileClick, and Subscribe or None do nothing. The Trailer button appears only when
 * the model reports a trailer, and all buttons share the same padding, text style, focus scale and
 * elevation.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.PlayCircleOutline
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.commercial.CommercialCtaAction
import com.quarirel.tv.feature.commercial.CommercialCtaResolver
import com.quarirel.tv.feature.commercial.RentFromMobileDialog

// Action row of the movie details screen (primary CTA, My List, Trailer)
// and the rent dialog the primary CTA can open.
@Composable
internal fun MovieActions(
    model: MovieDetailsUiModel,
    primaryFocusRequester: FocusRequester,
    onPlayClick: (MovieDetailsUiModel) -> Unit,
    onRentFromMobileClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Local visibility flag for the rent dialog, kept across recompositions; only the rent branch
    // sets it and only the dialog's dismiss clears it.
    var showRentDialog by remember { mutableStateOf(false) }
    // Keyed on model, so a new model instance re-resolves the CTA while an unchanged one reuses
    // the earlier result.
    val cta = remember(model) {
        CommercialCtaResolver.resolveMovie(model.customerAction, model.commercialOptions)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.homeHeroButtonGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Keys cover every value the lambda captures, so a new model or callback builds a fresh
        // handler instead of calling a stale one.
        val onPrimaryClick = remember(cta, onPlayClick, model, onRentFromMobileClick) {
            {
                when (cta.action) {
                    CommercialCtaAction.ResumePlayback,
                    CommercialCtaAction.StartPlayback,
                    -> onPlayClick(model)
                    // Both rent actions open the same dialog; for example, RentMovie sets the flag
                    // to true, and the next composition shows RentFromMobileDialog below the row.
                    CommercialCtaAction.RentMovie,
                    CommercialCtaAction.RentSeries,
                    -> {
                        showRentDialog = true
                        // Runs after the flag is set, so the dialog appears whether or not the
                        // caller reacts to the callback.
                        onRentFromMobileClick()
                    }
                    // These actions leave the click without effect, though the button's enabled
                    // state still comes from cta.enabled.
                    CommercialCtaAction.Subscribe,
                    CommercialCtaAction.None,
                    -> Unit
                }
            }
        }
        // Only this button is attached to primaryFocusRequester, so a caller requesting focus
        // lands on the primary CTA.
        TvPrimaryButton(
            text = cta.label,
            onClick = onPrimaryClick,
            modifier = Modifier.focusRequester(primaryFocusRequester),
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            minWidth = 0.dp,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Medium,
            enabled = cta.enabled,
            icon = cta.icon,
            iconSize = TvDimensions.homeHeroButtonIconSize,
            focusScale = MovieButtonFocusedScale,
            elevation = MovieButtonFocusedElevation,
        )
        val onMyListClick = remember { { Unit } }
        TvSecondaryButton(
            text = "My List",
            onClick = onMyListClick,
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            minWidth = 0.dp,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Medium,
            icon = Icons.Outlined.Add,
            iconSize = TvDimensions.homeHeroButtonIconSize,
            focusScale = MovieButtonFocusedScale,
            elevation = MovieButtonFocusedElevation,
        )
        // Skipped entirely when no trailer is available, which leaves the row with two buttons.
        if (model.trailerAvailable) {
            // Passes the same model to onPlayClick as a playback CTA does, so the caller receives
            // no separate trailer signal.
            val onTrailerClick = remember(onPlayClick, model) {
                { onPlayClick(model) }
            }
            TvSecondaryButton(
                text = "Trailer",
                onClick = onTrailerClick,
                contentPadding = PaddingValues(
                    horizontal = TvSpacing.homeHeroButtonHorizontal,
                    vertical = TvSpacing.homeHeroButtonVertical,
                ),
                minWidth = 0.dp,
                minHeight = TvDimensions.homeHeroButtonMinHeight,
                textStyle = MaterialTheme.typography.labelLarge.copy(
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                ),
                fontWeight = FontWeight.Medium,
                icon = Icons.Outlined.PlayCircleOutline,
                iconSize = TvDimensions.homeHeroButtonIconSize,
                focusScale = MovieButtonFocusedScale,
                elevation = MovieButtonFocusedElevation,
            )
        }
    }

    // Drawn outside the Row, so the dialog does not take part in the button layout.
    if (showRentDialog) {
        // Needs no keys, because it only writes the remembered state, which closing the dialog
        // sets back to false.
        val onDismiss = remember { { showRentDialog = false } }
        RentFromMobileDialog(onDismiss = onDismiss)
    }
}

// Focus treatment shared by every button in the action row.
private const val MovieButtonFocusedScale = 1.05f
/**
 * Zero, so focused buttons gain no elevation and only the 1.05 scale marks focus.
 */
private val MovieButtonFocusedElevation = 0.dp
