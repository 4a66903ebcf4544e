/*
 * Renders a row of two action buttons for a series detail screen: a primary call-to-action and a
 * secondary "My List" button. The primary button's label, icon, enabled state and click behaviour
 * come from resolving the series' commercial options against the state of its episodes. The
 * resolved action decides whether a click plays the prioritized episode through onPlay or opens a
 * rent dialog. The dialog's open flag is local state that the primary click sets and the dialog's
 * dismiss callback clears.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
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

/**
 * Passed as the elevation of both buttons so the pair stays at the same zero height.
 */
private val SeriesButtonFocusedElevation = 0.dp

@Composable
internal fun SeriesActions(
    model: SeriesDetailsUiModel,
    primary: SeriesEpisodeUiModel?,
    prioritized: SeriesEpisodeUiModel?,
    primaryFocusRequester: FocusRequester,
    onPlay: (SeriesDetailsUiModel, SeriesEpisodeUiModel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Uses remember rather than rememberSaveable, so the dialog starts closed each time this
    // enters composition and is not restored after a configuration change.
    var rentDialogOpen by remember { mutableStateOf(false) }
    // Keyed on model, primary and prioritized, so resolution reruns only when one of them changes.
    // With no primary episode the resolver gets false and a null progress.
    val cta = remember(model, primary, prioritized) {
        CommercialCtaResolver.resolveSeries(
            model.commercialOptions,
            primary != null,
            primary?.progressPercent,
            prioritized?.canPlay == true,
        )
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.homeHeroButtonGap),
        verticalAlignment = Alignment.Top,
    ) {
        // Plays the episode or opens the rent dialog, depending on the resolved call to action.
        val handleCta: () -> Unit = remember(cta, prioritized, onPlay, model) {
            {
                // The enclosing lambda is remembered with cta, prioritized, onPlay and model as
                // keys, so each click reads their current values.
                when (cta.action) {
                    // Playback uses the prioritized episode, not the primary one. If prioritized
                    // is null, the click does nothing.
                    CommercialCtaAction.ResumePlayback,
                    CommercialCtaAction.StartPlayback,
                    -> prioritized?.let { episode -> onPlay(model, episode) }
                    // Both rent actions open the same dialog.
                    CommercialCtaAction.RentMovie,
                    CommercialCtaAction.RentSeries,
                    -> rentDialogOpen = true
                    // These actions make the click do nothing.
                    CommercialCtaAction.Subscribe, CommercialCtaAction.None -> Unit
                }
            }
        }
        // Gets the caller's focus requester so the caller can move focus here. cta.enabled can
        // disable it.
        TvPrimaryButton(
            text = cta.label,
            onClick = handleCta,
            enabled = cta.enabled,
            icon = cta.icon,
            iconSize = TvDimensions.homeHeroButtonIconSize,
            modifier = Modifier.focusRequester(primaryFocusRequester),
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            elevation = SeriesButtonFocusedElevation,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Medium,
            focusScale = SeriesButtonFocusedScale,
        )
        TvSecondaryButton(
            text = "My List",
            onClick = {},
            icon = Icons.Outlined.Add,
            iconSize = TvDimensions.homeHeroButtonIconSize,
            contentPadding = PaddingValues(
                horizontal = TvSpacing.homeHeroButtonHorizontal,
                vertical = TvSpacing.homeHeroButtonVertical,
            ),
            elevation = SeriesButtonFocusedElevation,
            minHeight = TvDimensions.homeHeroButtonMinHeight,
            textStyle = MaterialTheme.typography.labelLarge.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            fontWeight = FontWeight.Medium,
            focusScale = SeriesButtonFocusedScale,
        )
    }
    // Emitted after the Row rather than inside it, so the dialog takes no slot in the button row's
    // layout.
    if (rentDialogOpen) {
        RentFromMobileDialog(onDismiss = { rentDialogOpen = false })
    }
}
