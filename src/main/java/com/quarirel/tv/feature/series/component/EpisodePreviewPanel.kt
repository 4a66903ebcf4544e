/*
 * Shows a fixed-width card describing the selected episode, or a placeholder when nothing is
 * selected, and animates between them. EpisodePreviewPanel hands the model to AnimatedContent,
 * which lays out a styled Column for each target state. The Column then picks EmptyPreview or
 * EpisodePreviewContent, and the latter builds its metadata chips with PreviewMeta. The private
 * composables emit their children straight into that Column, so the gaps between their parts come
 * from its spacedBy arrangement.
 */
package com.quarirel.tv.feature.series.component

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.quarirel.tv.core.designsystem.theme.TvAnimation
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.series.SeriesEpisodeUiModel

@Composable
fun EpisodePreviewPanel(
    model: SeriesEpisodeUiModel?,
    modifier: Modifier = Modifier,
) {
    // A transition runs whenever model changes to an unequal value, including switches to or from
    // null. The incoming card fades in with the hero tween while the outgoing card fades out with
    // the shorter focus tween.
    AnimatedContent(
        targetState = model,
        transitionSpec = {
            (
                fadeIn(animationSpec = TvAnimation.heroContentTween()) +
                    slideInVertically(animationSpec = TvAnimation.heroContentTween()) {
                        // The new card starts this many pixels below its resting place, and the
                        // exit lambda's negated value moves the old card upward.
                        // SizeTransform(clip = false) lets both draw outside the bounds while the
                        // size animates.
                        TvSpacing.homeEnterOffset.value.toInt()
                    }
                ) togetherWith
                (
                    fadeOut(animationSpec = TvAnimation.focusTween()) +
                        slideOutVertically(animationSpec = TvAnimation.focusTween()) {
                            -TvSpacing.homeEnterOffset.value.toInt()
                        }
                    ) using SizeTransform(clip = false)
        },
        label = "episodePreviewTransition",
    ) { targetModel ->
        Column(
            modifier = modifier
                .width(TvDimensions.episodePreviewWidth)
                .background(
                    color = TvColors.surfaceBlack.copy(alpha = 0.88f),
                    shape = TvShapes.card,
                )
                .border(
                    width = TvFocus.buttonBorderWidth,
                    color = TvColors.textPrimary.copy(alpha = 0.10f),
                    shape = TvShapes.card,
                )
                .padding(TvSpacing.xLarge),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
            horizontalAlignment = Alignment.Start,
        ) {
            // The branch reads targetModel rather than model, so the departing card keeps showing
            // its own episode until it has faded out.
            if (targetModel == null) {
                EmptyPreview()
            } else {
                EpisodePreviewContent(targetModel)
            }
        }
    }
}

/**
 * Emits title, metadata chips, synopsis and optional progress as siblings, each separated by the
 * parent Column's medium spacing.
 */
@Composable
private fun EpisodePreviewContent(model: SeriesEpisodeUiModel) {
    Text(
        text = model.title,
        color = TvColors.textPrimary,
        style = MaterialTheme.typography.headlineMedium,
        fontWeight = FontWeight.ExtraBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
    // When all three fields are null this Row is empty, but the parent's spacedBy still reserves a
    // gap for it.
    Row(
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium),
        verticalAlignment = Alignment.Top,
    ) {
        // Each chip appears only for a non-null field, so a model with only runtime shows a single
        // chip.
        model.episodeNumber?.let { PreviewMeta("Episode $it") }
        model.runtime?.let { PreviewMeta(it) }
        model.airDate?.let { PreviewMeta(it) }
    }
    // An empty or whitespace-only synopsis falls back to the placeholder sentence, so the body
    // line never renders blank.
    Text(
        text = model.synopsis.ifBlank { "Episode details will be available soon." },
        color = TvColors.textSecondary,
        style = MaterialTheme.typography.bodyLarge,
        overflow = TextOverflow.Ellipsis,
        maxLines = 5,
    )
    // With no progress value the whole watched section is omitted.
    model.progressPercent?.let { percent ->
        Column(
            verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "$percent% watched",
                color = TvColors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // The fraction is clamped before dividing, so 45 gives 0.45, while 130 gives 1.0 and
            // -5 gives 0. The lambda form lets the indicator read the value when it draws.
            LinearProgressIndicator(
                progress = { percent.coerceIn(0, 100) / 100f },
                modifier = Modifier.fillMaxWidth(),
                color = TvColors.deepRedFocused,
                trackColor = TvColors.matteBlack.copy(alpha = 0.68f),
            )
        }
    }
}

@Composable
private fun PreviewMeta(text: String) {
    // The dark rounded background and chip padding are applied in that order, so the padding sits
    // inside the coloured shape.
    Text(
        text = text,
        modifier = Modifier
            .background(
                color = TvColors.matteBlack.copy(alpha = 0.72f),
                shape = TvShapes.button,
            )
            .padding(
                horizontal = TvSpacing.heroChipHorizontal,
                vertical = TvSpacing.heroChipVertical,
            ),
        color = TvColors.textPrimary,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

@Composable
private fun EmptyPreview() {
    // Shown when model is null, keeping the card at its fixed width so the layout does not jump
    // before a selection exists.
    Text(
        text = "Select an episode",
        color = TvColors.textPrimary,
        style = MaterialTheme.typography.headlineMedium,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
    Text(
        text = "Episode details will appear here.",
        color = TvColors.textSecondary,
        style = MaterialTheme.typography.bodyLarge,
        maxLines = 2,
    )
}
