/*
 * Shows the recent-searches chip section as a lazy list item with enter-motion index 4, after
 * trending (3). A tapped chip only replaces the query and is not re-added to the recent list.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal class RecentSearchChipsItem(
    private val recentSearches: SnapshotStateList<String>,
    private val onQueryChanged: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        SearchChipSection(
            title = "Recent",
            chips = recentSearches.toList(),
            onChipSelected = remember(onQueryChanged) { { chip: String -> onQueryChanged(chip) } },
            modifier = Modifier.tvHomeEnterMotion(index = 4),
        )
}
