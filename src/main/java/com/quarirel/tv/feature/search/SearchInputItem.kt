/*
 * Composes the search text input row as a lazy list item with enter-motion index 1. Edits go
 * straight to onQueryChanged. Submission is wrapped so the current query is added to the shared
 * recent list before the caller's submit handler runs.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion

internal class SearchInputItem(
    private val query: String,
    private val searchFocusRequester: FocusRequester,
    private val onQueryChanged: (String) -> Unit,
    private val onSearchSubmitted: () -> Unit,
    private val recentSearches: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        SearchInputRow(
            query = query,
            searchFocusRequester = searchFocusRequester,
            onQueryChanged = onQueryChanged,
            onSearchSubmitted =
                remember(query, onSearchSubmitted) {
                    {
                        // remember is keyed on query because the lambda captures it. Without that
                        // key, a submit would record the query from an earlier composition.
                        rememberRecentSearch(query, recentSearches)
                        onSearchSubmitted()
                    }
                },
            modifier = Modifier.tvHomeEnterMotion(index = 1),
        )
}
