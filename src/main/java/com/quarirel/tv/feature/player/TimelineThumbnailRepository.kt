package com.quarirel.tv.feature.player

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quarirel.tv.data.dto.TimelineScrubPreviewAssetResponse
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads scrub-preview frames: the asset's VTT gives the sprite tile for a position, which is cut
 * out of the sprite image. Parsed cues and decoded sprites are kept per URL, so preloading makes
 * later frames cheap. Network and decoding errors are thrown to the caller.
 */
object TimelineThumbnailRepository {
    private val cuesByVttUrl = ConcurrentHashMap<String, List<TimelineCue>>()
    private val spritesByUrl = ConcurrentHashMap<String, Bitmap>()

    suspend fun frame(
        positionMs: Long,
        asset: TimelineScrubPreviewAssetResponse,
        sourceAspect: Float,
    ): Bitmap? = withContext(Dispatchers.IO) {
        val cues = cuesByVttUrl.getOrPut(asset.vttUrl) {
            TimelineVttParser.parse(URL(asset.vttUrl).readText(), asset.vttUrl)
        }
        val cue = TimelineVttParser.find(positionMs, cues) ?: return@withContext null
        val sprite = spritesByUrl[cue.spriteUrl]
            ?: URL(cue.spriteUrl).readBytes().let { bytes ->
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }?.also { spritesByUrl[cue.spriteUrl] = it }
            ?: return@withContext null
        // The tile is cut to the content's aspect ratio, centred, so letterbox bars are dropped.
        val (width, height) = timelineContentSize(cue.width, cue.height, sourceAspect)
        Bitmap.createBitmap(
            sprite,
            cue.x + (cue.width - width) / 2,
            cue.y + (cue.height - height) / 2,
            width,
            height,
        )
    }
}
