/*
 * Turns playback authorization and progress responses from the server into domain models, and
 * domain progress updates into request bodies. The object holds no state, so each function stands
 * alone. map and mapLive throw IOException when a usable playback URL is missing; map also throws
 * when playback is not authorized. Subtitle rows go through playbackSubtitleMimeType and
 * playbackLanguageCode, so rows with an unrenderable format are dropped and unknown languages are
 * left null. Quality ranking and the request timestamp come from heightRank and utcNow.
 */
package com.quarirel.tv.data.mapper

import com.quarirel.tv.data.dto.LivePlaybackAuthorizationDto
import com.quarirel.tv.data.dto.PlaybackAuthorizationDto
import com.quarirel.tv.data.dto.PlaybackProgressRequestDto
import com.quarirel.tv.data.dto.PlaybackProgressResponseDto
import com.quarirel.tv.data.dto.PlaybackQualityDto
import com.quarirel.tv.data.dto.PlaybackSubtitleTrackDto
import com.quarirel.tv.domain.model.PlaybackAudioTrack
import com.quarirel.tv.domain.model.PlaybackProgress
import com.quarirel.tv.domain.model.PlaybackProgressUpdate
import com.quarirel.tv.domain.model.PlaybackQuality
import com.quarirel.tv.domain.model.PlaybackStream
import com.quarirel.tv.domain.model.PlaybackSubtitleTrack
import com.quarirel.tv.domain.model.PlaybackTarget

import java.io.IOException

object PlaybackMapper {
    fun map(
        target: PlaybackTarget,
        dto: PlaybackAuthorizationDto,
    ): PlaybackStream {
        // The authorization check runs before the URL check, so an unauthorized response fails
        // even when it carries a URL.
        if (!dto.authorized) throw IOException("Playback is not authorized for this title.")
        val playbackUrl = dto.playbackUrl?.takeIf { it.isNotBlank() }
            ?: throw IOException("Playback URL is missing.")
        // Ids are tried in order, so with contentId null and movieId "m1" the result is "m1"; the
        // target's id is used only when all three are null.
        val contentId = dto.contentId ?: dto.movieId ?: dto.episodeId ?: target.contentId
        // The label may still be null when the server sends none of the three.
        val selectedQuality = dto.selectedQuality ?: dto.defaultQuality ?: dto.highestQuality
        // A qualities entry with an explicit displayOrder sorts first, ascending, and one without
        // it goes last. Ties are ordered by height, highest first, so "1080p" comes before "720p".
        // A label with no height, such as "Auto", ranks Int.MAX_VALUE and so comes ahead of both.
        val qualities = (dto.qualities ?: emptyList())
            .map(::toDomain)
            .sortedWith(
                compareBy<PlaybackQuality> { it.displayOrder ?: Int.MAX_VALUE }
                    .thenByDescending { heightRank(it) },
            )
        // Audio tracks without displayOrder sort last, and sortedBy is stable, so ties keep server
        // order. A track's label falls back from the trimmed language name to the trimmed label,
        // then to an empty string. Its language falls back to "und", and isDefault is true only
        // for an explicit true. The scrub preview is dropped unless enabled.
        return PlaybackStream(
            contentType = target.contentType,
            contentId = contentId,
            playbackUrl = playbackUrl,
            qualityLabel = selectedQuality,
            qualities = qualities,
            maximumQuality = dto.entitlement?.maximumQuality,
            provider = dto.sourceProvider,
            subtitleTracks = (dto.subtitleTracks ?: emptyList()).mapNotNull(::toDomain),
            timelineScrubPreview = dto.timelineScrubPreview?.takeIf { it.enabled },
            audioTracks = (dto.audioTracks ?: emptyList())
                .sortedBy { it.displayOrder ?: Int.MAX_VALUE }
                .map { track ->
                    PlaybackAudioTrack(
                        label = track.language?.name?.trim()?.takeIf { it.isNotEmpty() }
                            ?: track.label?.trim()
                            ?: "",
                        language = track.language?.slug?.takeIf { it.isNotBlank() } ?: "und",
                        isDefault = track.isDefault == true,
                    )
                },
        )
    }

    /** Maps a live playback authorization; it carries no qualities or subtitle tracks. */
    fun mapLive(
        target: PlaybackTarget,
        dto: LivePlaybackAuthorizationDto,
    ): PlaybackStream {
        // Unlike map, there is no authorized flag to check here; only a null or blank URL throws.
        val playbackUrl = dto.playbackUrl?.takeIf { it.isNotBlank() }
            ?: throw IOException("Live playback URL is missing.")
        // The playback mode string is carried in qualityLabel.
        return PlaybackStream(
            contentType = target.contentType,
            contentId = dto.eventId ?: dto.publicEventId ?: target.contentId,
            playbackUrl = playbackUrl,
            qualityLabel = dto.playbackMode,
            qualities = emptyList(),
            maximumQuality = null,
            provider = null,
            subtitleTracks = emptyList(),
        )
    }

    /**
     * Resolves the id with the same fallback order as map; the progress fields are copied
     * unchanged.
     */
    fun mapProgress(
        target: PlaybackTarget,
        dto: PlaybackProgressResponseDto,
    ): PlaybackProgress = PlaybackProgress(
        contentType = target.contentType,
        contentId = dto.contentId ?: dto.movieId ?: dto.episodeId ?: target.contentId,
        hasHistory = dto.hasHistory,
        positionSeconds = dto.positionSeconds,
        durationSeconds = dto.durationSeconds,
        progressPercent = dto.progressPercent,
        completed = dto.completed,
    )

    /**
     * A negative position is clamped, so -5 is sent as 0; duration is not clamped. The timestamp
     * is taken when this runs, not when the update was recorded.
     */
    fun mapProgressRequest(update: PlaybackProgressUpdate): PlaybackProgressRequestDto =
        PlaybackProgressRequestDto(
            positionSeconds = update.positionSeconds.coerceAtLeast(0),
            durationSeconds = update.durationSeconds,
            clientObservedAt = utcNow(),
            completed = update.completed,
        )

    /**
     * An explicit enabled flag wins. Without one, only a status equal to "locked" in any case
     * disables the quality, so "LOCKED" gives false. Null selected or defaultQuality become false.
     */
    private fun toDomain(dto: PlaybackQualityDto): PlaybackQuality = PlaybackQuality(
        quality = dto.quality,
        enabled = dto.enabled ?: !dto.status.equals("locked", ignoreCase = true),
        selected = dto.selected == true,
        defaultQuality = dto.defaultQuality == true,
        lockReason = dto.lockReason,
        displayOrder = dto.displayOrder,
        status = dto.status,
    )

    /**
     * Drops subtitle rows without a usable URL or MIME type.
     * Language/MIME normalization lives in PlaybackTrackMetadata.kt.
     */
    private fun toDomain(dto: PlaybackSubtitleTrackDto): PlaybackSubtitleTrack? {
        val url = dto.url?.takeIf { it.isNotBlank() } ?: return null
        val mime = playbackSubtitleMimeType(dto.mimeType, url) ?: return null
        // The label falls back from label to language name to "Subtitle". languageCode is null
        // when the slug is not recognised.
        return PlaybackSubtitleTrack(
            label = dto.label?.takeIf { it.isNotBlank() }
                ?: dto.language?.name?.takeIf { it.isNotBlank() }
                ?: "Subtitle",
            url = url,
            mimeType = mime,
            languageCode = playbackLanguageCode(dto.language?.slug),
        )
    }
}
