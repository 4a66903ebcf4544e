/*
 * Two parameterless composables each draw one filled Material icon, tinted with the primary text
 * colour.
 */
package com.quarirel.tv.feature.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.quarirel.tv.core.designsystem.theme.TvColors

/**
 * Glyphs of the Audio and Subtitles buttons in the player's top bar.
 */
@Composable
internal fun AudioControlGlyph() {
    // The description is null because PlayerIconButton already labels the whole button through
    // semantics.
    Icon(imageVector = Icons.Filled.Audiotrack, contentDescription = null, tint = TvColors.textPrimary)
}

@Composable
internal fun SubtitlesControlGlyph() {
    Icon(imageVector = Icons.Filled.Subtitles, contentDescription = null, tint = TvColors.textPrimary)
}
