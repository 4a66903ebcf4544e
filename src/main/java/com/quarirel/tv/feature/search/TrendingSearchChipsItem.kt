/*
 * Shows the fixed TrendingSearches chips as a lazy list item with enter-motion index 3. Selecting
 * a trending chip both saves it to the shared recent list and makes it the current query.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal class TrendingSearchChipsItem(
    private val onQueryChanged: (String) -> Unit,
    private val recentSearches: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        SearchChipSection(
            title = "Trending",
            chips = TrendingSearches,
            onChipSelected =
                remember(onQueryChanged) {
                    { chip: String ->
                        rememberRecentSearch(chip, recentSearches)
                        // The chip is saved to recent searches before the query changes. By
                        // contrast, taps on recent chips only change the query.
                        onQueryChanged(chip)
                    }
                },
            modifier = Modifier.tvHomeEnterMotion(index = 3),
        )
}
