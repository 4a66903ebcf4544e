/*
 * Routes playback authorization, progress reads and progress saves to movie, episode or live-event
 * endpoints, depending on the target's content type. Responses are converted through
 * PlaybackMapper. Live events never touch the progress endpoints: their progress is built locally
 * from fixed values or from the caller's update. Every result carries the target's content type
 * and id.
 */
package com.quarirel.tv.data.repository

import com.quarirel.tv.data.mapper.PlaybackMapper
import com.quarirel.tv.data.remote.PlaybackRemoteDataSource
import com.quarirel.tv.domain.model.PlaybackContentType
import com.quarirel.tv.domain.model.PlaybackProgress
import com.quarirel.tv.domain.model.PlaybackProgressUpdate
import com.quarirel.tv.domain.model.PlaybackStream
import com.quarirel.tv.domain.model.PlaybackTarget

class PlaybackRepository(
    private val remoteDataSource: PlaybackRemoteDataSource = PlaybackRemoteDataSource()
) {
    /**
     * Each branch passes the target to the mapper together with the DTO returned for its content
     * id.
     */
    suspend fun authorize(target: PlaybackTarget): PlaybackStream {
        return when (target.contentType) {
            PlaybackContentType.Movie -> PlaybackMapper.map(
                target = target,
                dto = remoteDataSource.authorizeMovie(target.contentId)
            )
            PlaybackContentType.Episode -> PlaybackMapper.map(
                target = target,
                dto = remoteDataSource.authorizeEpisode(target.contentId)
            )
            // Live events go through mapLive instead of map, and their authorization uses a
            // separate remote call.
            PlaybackContentType.LiveEvent -> PlaybackMapper.mapLive(
                target = target,
                dto = remoteDataSource.authorizeLiveEvent(target.contentId)
            )
        }
    }

    suspend fun progress(target: PlaybackTarget): PlaybackProgress {
        return when (target.contentType) {
            PlaybackContentType.Movie -> PlaybackMapper.mapProgress(
                target = target,
                dto = remoteDataSource.movieProgress(target.contentId)
            )
            PlaybackContentType.Episode -> PlaybackMapper.mapProgress(
                target = target,
                dto = remoteDataSource.episodeProgress(target.contentId)
            )
            // Progress is never fetched for live events. A fixed empty record is returned instead:
            // no history, position 0, and null duration and percent.
            PlaybackContentType.LiveEvent -> PlaybackProgress(
                contentType = target.contentType,
                contentId = target.contentId,
                hasHistory = false,
                positionSeconds = 0,
                durationSeconds = null,
                progressPercent = null,
                completed = false
            )
        }
    }

    suspend fun saveProgress(
        target: PlaybackTarget,
        update: PlaybackProgressUpdate
    ): PlaybackProgress {
        // The live-event case returns before any request is built or sent. The update is echoed
        // back with negative positions clamped, so a position of -5 becomes 0 and 30 stays 30.
        if (target.contentType == PlaybackContentType.LiveEvent) {
            return PlaybackProgress(
                contentType = target.contentType,
                contentId = target.contentId,
                hasHistory = false,
                positionSeconds = update.positionSeconds.coerceAtLeast(0),
                durationSeconds = update.durationSeconds,
                progressPercent = null,
                completed = false
            )
        }

        // The request is built once and is shared by both the movie and the episode save calls
        // below.
        val request = PlaybackMapper.mapProgressRequest(update)
        return when (target.contentType) {
            PlaybackContentType.Movie -> PlaybackMapper.mapProgress(
                target = target,
                dto = remoteDataSource.saveMovieProgress(target.contentId, request)
            )
            PlaybackContentType.Episode -> PlaybackMapper.mapProgress(
                target = target,
                dto = remoteDataSource.saveEpisodeProgress(target.contentId, request)
            )
            // This branch keeps the when covering every content type, and it mirrors the
            // early-return result above.
            PlaybackContentType.LiveEvent -> PlaybackProgress(
                contentType = target.contentType,
                contentId = target.contentId,
                hasHistory = false,
                positionSeconds = update.positionSeconds.coerceAtLeast(0),
                durationSeconds = update.durationSeconds,
                progressPercent = null,
                completed = false
            )
        }
    }
}
