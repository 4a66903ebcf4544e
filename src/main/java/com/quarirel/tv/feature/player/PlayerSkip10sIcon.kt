/*
 * Maps a rewind or forward direction to the matching Material ten-second skip glyph, drawn in the
 * caller's tint.
 */
package com.quarirel.tv.feature.player

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

enum class PlayerSkipDirection { Rewind, Forward }

/**
 * The ten-second skip glyph of the transport controls, pointing back or forward.
 */
@Composable
internal fun PlayerSkip10sIcon(direction: PlayerSkipDirection, tint: Color) {
    // The null content description leaves the spoken label to the surrounding button, as
    // PlayerCenterControls does.
    Icon(
        imageVector = when (direction) {
            PlayerSkipDirection.Rewind -> Icons.Filled.Replay10
            PlayerSkipDirection.Forward -> Icons.Filled.Forward10
        },
        contentDescription = null,
        tint = tint,
    )
}
