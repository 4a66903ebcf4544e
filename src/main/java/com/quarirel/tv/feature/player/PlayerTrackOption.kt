/*
 * One selectable track choice, paired with the Media3 override that applies it.
 */
package com.quarirel.tv.feature.player

import androidx.media3.common.TrackSelectionOverride

data class PlayerTrackOption(
    val id: String,
    val label: String,
    val selected: Boolean,
    val override: TrackSelectionOverride,
)
