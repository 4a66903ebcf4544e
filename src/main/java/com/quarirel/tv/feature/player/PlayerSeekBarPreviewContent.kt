/*
 * Shows what the seek bar previews at the scrub position: a thumbnail from timeline metadata when
 * present and enabled, otherwise the position as a time label.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse

@Composable
internal fun BoxWithConstraintsScope.PlayerSeekBarPreviewContent(
    timelineScrubPreview: TimelineScrubPreviewResponse?,
    displayedPositionMs: Long,
    sourceAspect: Float,
) {
    // A null preview counts as disabled, since the null-safe comparison with true is false.
    if (timelineScrubPreview?.enabled == true) {
        // Width is the smallest of 72% of the space, 300 dp and 160 dp times the source aspect;
        // e.g. a 16:9 source (about 1.78) in 500 dp gives min(360, 300, about 284), about 284 dp.
        TimelineScrubPreview(
            metadata = timelineScrubPreview,
            positionMs = displayedPositionMs,
            sourceAspect = sourceAspect,
            modifier = Modifier
                .align(Alignment.Center)
                .width(
                    minOf(
                        maxWidth * 0.72f,
                        300.dp,
                        160.dp * sourceAspect,
                    )
                ),
        )
    } else {
        Text(
            text = displayedPositionMs.formatTime(),
            modifier = Modifier
                .align(Alignment.Center)
                .background(TvColors.matteBlack.copy(alpha = 0.88f), TvShapes.card)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.headlineMedium,
        )
    }
}
