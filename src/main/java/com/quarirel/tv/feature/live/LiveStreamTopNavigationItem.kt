/*
 * Wraps the home top navigation bar so it can sit as an item in a lazy list on the live screen,
 * padded to the screen's horizontal spacing with LiveTv shown as selected.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation

/**
 * Holds only the selection callback, and each invoke draws the bar from it again.
 */
private class LiveStreamTopNavigationItem(
    private val onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
) {
    /**
     * The bar fills the item's width, with screen-side padding horizontally and medium padding
     * vertically.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // selectedDestination is always LiveTv here, whatever is selected; every selection goes
        // unchanged to onTopNavigationSelected, which decides any navigation.
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.LiveTv,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = TvSpacing.screenHorizontal,
                vertical = TvSpacing.medium,
            ),
        )
    }
}
