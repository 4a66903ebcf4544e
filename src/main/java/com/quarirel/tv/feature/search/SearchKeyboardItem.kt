/*
 * Composes the on-screen search keyboard as a lazy list item with enter-motion index 2, after the
 * input row (1). It forwards key edits directly. Like the input row, it records the query in
 * recent searches before calling onSearchSubmitted.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal class SearchKeyboardItem(
    private val query: String,
    private val onQueryChanged: (String) -> Unit,
    private val onSearchSubmitted: () -> Unit,
    private val recentSearches: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        TvSearchKeyboard(
            query = query,
            onQueryChanged = onQueryChanged,
            onSearchSubmitted =
                remember(query, onSearchSubmitted) {
                    {
                        // Recording comes first, so the recent list already holds this query when
                        // the submit handler runs. The query key on remember keeps the recorded
                        // text current.
                        rememberRecentSearch(query, recentSearches)
                        onSearchSubmitted()
                    }
                },
            modifier = Modifier.tvHomeEnterMotion(index = 2),
        )
}
