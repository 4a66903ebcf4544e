/*
 * Stacks a row of time labels over the seek bar, passing the caller's playback values straight
 * through; the composable holds no state of its own.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.data.dto.TimelineScrubPreviewResponse

// The player's bottom bar: the elapsed and remaining time labels above the seek bar.
@Composable
internal fun PlayerBottomBar(
    position: Long,
    duration: Long,
    buffered: Long,
    onSeek: (Long) -> Unit,
    response: TimelineScrubPreviewResponse?,
    sourceAspect: Float,
    modifier: Modifier = Modifier,
) {
    // Clamped so an unknown or short duration never yields a negative value, e.g. duration 0 and
    // position 5000 give 0, not -5000.
    val remaining = (duration - position).coerceAtLeast(0L)

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium),
    ) {
        // SpaceBetween pins elapsed time to the left edge and remaining time to the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Elapsed time is drawn at alpha 0.82, slightly brighter than the remaining label's
            // 0.68.
            Text(
                text = position.formatTime(),
                color = TvColors.textPrimary.copy(alpha = 0.82f),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                fontWeight = FontWeight.Medium,
            )
            // The literal minus marks a countdown; the clamp above keeps a second sign from
            // appearing.
            Text(
                text = "-${remaining.formatTime()}",
                color = TvColors.textPrimary.copy(alpha = 0.68f),
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
                fontWeight = FontWeight.Medium,
            )
        }
        // Arguments are positional, so their order must match PlayerSeekBar's parameter order.
        PlayerSeekBar(
            position,
            duration,
            buffered,
            onSeek,
            response,
            sourceAspect,
        )
    }
}
