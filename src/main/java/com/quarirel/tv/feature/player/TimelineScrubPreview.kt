/*
 * Shows a thumbnail frame for the current scrub position, with a timestamp bar, and falls back to
 * a text-only timestamp when no frame can be shown. timelinePreviewAsset picks the asset that both
 * PreloadTimelinePreview and TimelineScrubPreview hand to TimelineThumbnailRepository.frame with
 * the same position and aspect. The preload call discards its result, while the preview shows the
 * bitmap it gets back. timelineContentSize fits a box to an aspect ratio, and
 * formatTimelinePreviewTime builds the label every path shows.
 */
package com.quarirel.tv.feature.player

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quarirel.tv.data.dto.TimelineScrubPreviewAssetResponse
import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse
import java.net.URI
import kotlin.math.min
import kotlinx.coroutines.CancellationException

/**
 * Fits content with the given aspect ratio inside [width] x [height]; an invalid aspect keeps the
 * full size.
 */
fun timelineContentSize(width: Int, height: Int, aspect: Float): Pair<Int, Int> {
    // A non-finite, zero or negative aspect returns the size unchanged rather than dividing by it.
    if (!aspect.isFinite() || aspect <= 0f) return width to height
    // For 1920x1080 at aspect 4/3, the width is min(1920, 1440) = 1440 and the height is min(1080,
    // 1440) = 1080, giving 1440x1080. coerceAtLeast(1) keeps a side from truncating to 0 at
    // extreme aspects.
    return min(width, (height * aspect).toInt()).coerceAtLeast(1) to
        min(height, (width / aspect).toInt()).coerceAtLeast(1)
}

@Composable
fun PreloadTimelinePreview(
    response: TimelineScrubPreviewResponse?,
    positionMs: Long,
    sourceAspect: Float,
) {
    val asset = timelinePreviewAsset(response)
    // positionMs is not a key, so a new position does not relaunch the effect. Only the position
    // captured at launch is requested.
    LaunchedEffect(asset?.vttUrl, sourceAspect) {
        asset ?: return@LaunchedEffect
        try {
            TimelineThumbnailRepository.frame(
                positionMs = positionMs,
                asset = asset,
                sourceAspect = sourceAspect,
            )
        } catch (cancelled: CancellationException) {
            // Rethrowing cancellation lets a key change or leaving composition stop the coroutine
            // instead of the catch-all swallowing it.
            throw cancelled
        } catch (_: Exception) {
            // Preloading is best effort; unavailable artwork falls back to text.
        }
    }
}

/**
 * Needs enabled to be true, and prefers large over standard. It takes the first asset whose vttUrl
 * parses as an https URI with a non-blank host and no user info. A malformed URI throws inside
 * runCatching and counts as false. It returns null when the metadata is null or disabled, or when
 * no asset qualifies.
 */
fun timelinePreviewAsset(metadata: TimelineScrubPreviewResponse?): TimelineScrubPreviewAssetResponse? =
    if (metadata?.enabled == true) {
        listOfNotNull(metadata.large, metadata.standard).firstOrNull { asset ->
            runCatching {
                val uri = URI(asset.vttUrl)
                uri.scheme == "https" && !uri.host.isNullOrBlank() && uri.userInfo == null
            }.getOrDefault(false)
        }
    } else {
        null
    }

/**
 * Shows the preview frame for [positionMs] with a timestamp bar, or only the timestamp when no
 * preview asset or frame is available.
 */
@Composable
fun TimelineScrubPreview(
    metadata: TimelineScrubPreviewResponse,
    positionMs: Long,
    sourceAspect: Float,
    modifier: Modifier = Modifier,
) {
    val asset = timelinePreviewAsset(metadata)
    if (asset == null) {
        TimelinePreviewTimestamp(positionMs, modifier)
        return
    }
    // The producer restarts whenever the position, the asset URL or the aspect changes.
    val frame by produceState<Bitmap?>(null, positionMs, asset.vttUrl, sourceAspect) {
        // Clearing the value first shows the timestamp fallback while the new frame loads, so the
        // previous position's frame never stays on screen.
        value = null
        value = try {
            TimelineThumbnailRepository.frame(
                positionMs = positionMs,
                asset = asset,
                sourceAspect = sourceAspect,
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Exception) {
            // Any failure other than cancellation leaves the frame null, so the text fallback
            // stays.
            null
        }
    }
    // The return ends the composable after emitting the fallback, so the Box below is skipped.
    val bitmap = frame ?: run {
        TimelinePreviewTimestamp(positionMs, modifier)
        return
    }
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.Black),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Timeline preview at ${formatTimelinePreviewTime(positionMs)}",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(bitmap.width.toFloat() / bitmap.height.coerceAtLeast(1)),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = formatTimelinePreviewTime(positionMs),
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.88f))
                .padding(vertical = 7.dp),
            color = Color.White,
            fontFamily = FontFamily.Monospace,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun TimelinePreviewTimestamp(positionMs: Long, modifier: Modifier) {
    Text(
        text = formatTimelinePreviewTime(positionMs),
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.88f), RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color.White,
        textAlign = TextAlign.Center,
    )
}

fun formatTimelinePreviewTime(ms: Long): String {
    // Negative input clamps to 00:00. A total of 3725 seconds gives 1 hour, 2 minutes and 5
    // seconds, shown as 1:02:05. A total of 65 seconds drops the hour field, shown as 01:05.
    val totalSeconds = (ms / MillisPerSecond).coerceAtLeast(0L)
    val hours = totalSeconds / 3_600L
    val minutes = (totalSeconds / 60L) % 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0) {
        "%d:%02d:%02d".format(hours, minutes, seconds)
    } else {
        "%02d:%02d".format(minutes, seconds)
    }
}
