/*
 * Places the shared home top navigation bar in the search list with Search marked as selected, and
 * forwards any destination choice to onTopNavigationSelected. It fills the width and uses the
 * screen-horizontal and small vertical spacing tokens. Unlike the other search items, it applies
 * no enter motion.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation

internal class SearchTopNavigationItem(
    private val onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.Search,
            onDestinationSelected = onTopNavigationSelected,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.small),
        )
}
