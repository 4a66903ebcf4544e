/*
 * Wraps the hero banner as a lazy-list item, passing the event and its watch-live callback
 * straight through to LiveStreamHero.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

private class LiveStreamHeroItem(
    private val event: LiveStreamEventUiModel,
    private val onWatchLiveSelected: (LiveStreamEventUiModel) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LiveStreamHero(
            model = event,
            onWatchLiveSelected = onWatchLiveSelected,
            modifier = Modifier.tvHomeEnterMotion(index = 0),
        )
    }
}
