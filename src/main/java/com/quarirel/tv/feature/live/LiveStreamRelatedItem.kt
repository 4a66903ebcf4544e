/*
 * Wraps the rail of related live streams as a lazy-list item, showing the event's related list
 * under a fixed title and forwarding the String selection callback.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class LiveStreamRelatedItem(
    private val event: LiveStreamEventUiModel,
    private val onRelatedSelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LiveStreamRelatedRail(
            title = "Related Live Streams",
            events = event.related,
            onSelected = onRelatedSelected,
            modifier = Modifier.tvHomeEnterMotion(index = 2),
        )
    }
}
