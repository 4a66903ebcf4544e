/*
 * Describes one playback audio track, with its language held as a LookupDto and display_order
 * mapped to displayOrder.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackAudioTrackDto(
    val id: String?,
    val language: LookupDto?,
    val label: String?,
    @SerializedName("is_default") val isDefault: Boolean?,
    @SerializedName("display_order") val displayOrder: Int?
)
