/*
 * Wraps the event's info section as a lazy-list item, inset by the screen's horizontal margin and
 * a large vertical gap.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvSpacing

private class LiveStreamInfoItem(
    private val event: LiveStreamEventUiModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LiveStreamInfoSection(
            model = event,
            modifier = Modifier
                .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.large)
                .tvHomeEnterMotion(index = 1),
        )
    }
}
