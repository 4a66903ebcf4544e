/*
 * Builds the audio and subtitle choices shown to the user from the player's current tracks, and
 * applies a chosen one back to the player. `selectableOptions` flattens matching track groups,
 * labels each track through `trackLanguageLabel` and pairs it with a `TrackSelectionOverride`.
 * `selectTrack` later checks that override against a freshly computed option list before it
 * rewrites the track selection parameters. This means an option is only applied while its track
 * group still exists in `currentTracks`.
 */
package com.quarirel.tv.feature.player

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.quarirel.tv.domain.model.PlaybackAudioTrack
import java.util.Locale

/**
 * Matching ignores case. "LUS" becomes "Mizo" and "NAGAMESE" becomes "Nagamese", and any other
 * text comes back unchanged.
 */
private fun String.fiaraLanguageName(): String {
    val normalized = lowercase(Locale.ROOT)
    return when {
        normalized in setOf("lushai", "lus", "mizo") -> "Mizo"
        equals("nagamese", ignoreCase = true) -> "Nagamese"
        else -> this
    }
}

fun trackLanguageLabel(label: String?, language: String?, fallback: String): String {
    val labelTrimmed = label?.trim().orEmpty()
    // Only letters and digits are kept, so "Audio 2" becomes "audio2". "Audio Description" becomes
    // "audiodescription", and since "description" is not all digits, that label is shown as typed.
    val labelKey = labelTrimmed.lowercase(Locale.ROOT).filter(Char::isLetterOrDigit)
    // Generic labels such as "Audio 2" fall through to the language tag.
    if (
        labelKey !in setOf("", "audio", "audiotrack", "default", "unknown", "und", "undefined")
        && (!labelKey.startsWith("audio") || labelKey.removePrefix("audio").any { !it.isDigit() })
    ) return labelTrimmed.fiaraLanguageName()

    // The "und" and "zxx" tags are skipped. Underscores become hyphens, so "pt_BR" is shown as
    // "Portuguese (Brazil)". If Locale gives back a blank name or the tag itself, the raw tag is
    // used.
    return language?.trim().orEmpty().takeIf { it.isNotEmpty() && !it.equals("und", ignoreCase = true) && !it.equals("zxx", ignoreCase = true) }?.let { tag ->
        if (tag.lowercase(Locale.ROOT) in setOf("lushai", "lus", "mizo", "nagamese")) {
            tag.fiaraLanguageName()
        } else Locale.forLanguageTag(tag.replace('_', '-')).getDisplayName(Locale.ENGLISH)
            .takeIf { it.isNotBlank() && !it.equals(tag, ignoreCase = true) }
            ?: tag
    }?.fiaraLanguageName() ?: fallback
}

fun Tracks.selectableOptions(
    type: Int,
    audioMetadata: List<PlaybackAudioTrack> = emptyList(),
): List<PlayerTrackOption> {
    // Tracks of the requested type are kept in group order, so each entry's position gives the
    // same `indexInType` used for numbering and metadata lookup.
    val tracks = groups.flatMapIndexed { groupIndex, group ->
        if (group.type != type) emptyList() else List(group.length) { trackIndex -> Triple(groupIndex, group, trackIndex) }
    }
    val selectedMetadataIndex = tracks.indexOfFirst { (_, group, trackIndex) ->
        group.getTrackFormat(trackIndex).selectionFlags.and(C.SELECTION_FLAG_DEFAULT) != 0
    }
    val selectedMetadata = audioMetadata.indexOfFirst(PlaybackAudioTrack::isDefault)
    // The metadata replaces the format's label and language only when it lines up one-to-one with
    // the tracks. It must have a non-blank label and language for every track, and its default
    // entry must not disagree with the track flagged as default.
    val canUseAudioMetadata = type == C.TRACK_TYPE_AUDIO &&
        audioMetadata.size == tracks.size &&
        audioMetadata.all { it.label.isNotBlank() && it.language.isNotBlank() } &&
        (selectedMetadataIndex < 0 || selectedMetadata < 0 || selectedMetadataIndex == selectedMetadata)

    return tracks.mapIndexedNotNull { indexInType, (groupIndex, group, trackIndex) ->
        if (!group.isTrackSupported(trackIndex)) return@mapIndexedNotNull null
        val format = group.getTrackFormat(trackIndex)
        val metadata = audioMetadata.takeIf { canUseAudioMetadata }?.getOrNull(indexInType)
        PlayerTrackOption(
            "$type:$groupIndex:$trackIndex",
            trackLanguageLabel(
                metadata?.label ?: format.label,
                metadata?.language ?: format.language,
                if (type == C.TRACK_TYPE_AUDIO) "Audio ${indexInType + 1}" else "Subtitle ${indexInType + 1}",
            ),
            group.isTrackSelected(trackIndex),
            TrackSelectionOverride(group.mediaTrackGroup, trackIndex),
        )
    }
}

fun Player.selectTrack(type: Int, option: PlayerTrackOption?) {
    if (
        option != null &&
        currentTracks.selectableOptions(type).none { it.override == option.override }
    ) {
        // The option no longer matches any current track.
        return
    }
    trackSelectionParameters = trackSelectionParameters.buildUpon()
        .clearOverridesOfType(type)
        .apply {
            // For subtitles, a null option turns the text type off. For audio, a null option only
            // removes overrides, which leaves the player's default choice. A non-null option
            // always re-enables the type.
            val disableDefaultFallback = type == C.TRACK_TYPE_TEXT
            setTrackTypeDisabled(
                type,
                option == null && disableDefaultFallback,
            )
            if (option != null) {
                setOverrideForType(option.override)
            }
        }
        .build()
}
