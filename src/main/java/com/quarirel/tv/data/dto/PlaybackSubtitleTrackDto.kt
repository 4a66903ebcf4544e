/*
 * Gson-mapped subtitle track for playback; every field is nullable, and the snake_case keys map
 * onto camelCase properties.
 */
package com.quarirel.tv.data.dto

import com.google.gson.annotations.SerializedName

data class PlaybackSubtitleTrackDto(
    val id: String?,
    val language: LookupDto?,
    val label: String?,
    val url: String?,
    @SerializedName("mime_type")
    val mimeType: String?,
    @SerializedName("is_default")
    val isDefault: Boolean?,
    @SerializedName("is_forced")
    val isForced: Boolean?
)
