/*
 * Places a controls row and a preview panel so the preview floats above the controls without
 * changing the layout's size. The controls are measured first, and their width limits the
 * preview's width. When anchoring is on, their TimelineTrackTop line sets the vertical reference.
 * timelinePreviewPlacement turns these sizes into the preview's offset.
 */
package com.quarirel.tv.feature.player

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.HorizontalAlignmentLine
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt

/**
 * When several children report this line, the merge keeps the smaller value, which is the topmost
 * track edge.
 */
val TimelineTrackTop = HorizontalAlignmentLine { first, second ->
    minOf(first, second)
}

@Composable
fun StableTimelineControls(
    previewGap: Dp,
    modifier: Modifier = Modifier,
    anchorToTimelineTrack: Boolean = false,
    previewAnchorFraction: Float = 0.5f,
    preview: @Composable () -> Unit,
    controls: @Composable () -> Unit,
) {
    Layout(
        modifier = modifier,
        content = {
            Box(contentAlignment = Alignment.TopStart) { controls() }
            Box(contentAlignment = Alignment.TopStart) { preview() }
        },
    ) { measurables, constraints ->
        val controlsPlaceable = measurables[0].measure(constraints.copy(minHeight = 0))
        // The preview may be any height but no wider than the controls.
        val previewPlaceable = measurables[1].measure(
            Constraints(
                maxWidth = controlsPlaceable.width,
                maxHeight = Constraints.Infinity,
            ),
        )
        val rawTrackTop = if (anchorToTimelineTrack) {
            controlsPlaceable[TimelineTrackTop]
        } else {
            AlignmentLine.Unspecified
        }
        // Without anchoring, or when the controls report no track line, the preview is positioned
        // against the controls' top edge.
        val trackTop = rawTrackTop.takeIf { it != AlignmentLine.Unspecified } ?: 0
        val (previewLeft, previewTop) = timelinePreviewPlacement(
            barWidth = controlsPlaceable.width,
            previewWidth = previewPlaceable.width,
            previewHeight = previewPlaceable.height,
            gap = previewGap.roundToPx(),
            trackTop = trackTop,
            previewAnchorFraction = previewAnchorFraction,
        )

        // Keep the bottom rail physically anchored while the preview opens upward.
        layout(width = controlsPlaceable.width, height = controlsPlaceable.height) {
            controlsPlaceable.placeRelative(0, 0)
            previewPlaceable.placeRelative(previewLeft, previewTop)
        }
    }
}

fun timelinePreviewPlacement(
    barWidth: Int,
    previewWidth: Int,
    previewHeight: Int,
    gap: Int,
    trackTop: Int = 0,
    previewAnchorFraction: Float = 0.5f,
): Pair<Int, Int> {
    // Centers the preview on the anchor point, then clamps it inside the bar. With bar 1000,
    // preview 200 and fraction 0.95, 850 becomes 800. A preview wider than the bar is pinned to 0.
    val left = (barWidth * previewAnchorFraction.coerceIn(0f, 1f) - (previewWidth / 2f))
        .roundToInt()
        .coerceIn(0, (barWidth - previewWidth).coerceAtLeast(0))
    // This is usually negative, so the preview draws above the layout. With trackTop 0, height 120
    // and gap 8, it gives -128.
    val top = trackTop - previewHeight - gap
    return left to top
}
