/*
 * Composes one chip of a lazy chip list by index, labelled with the string at that index and wired
 * to the shared selection callback.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SearchChipItemContent(
    private val items: List<String>,
    private val onChipSelected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val chip = items[index]
        val onSelected =
            remember(onChipSelected, chip) {
                SearchChipSelectAction(onChipSelected, chip)
            }
        SearchChip(
            label = chip,
            onClick = onSelected,
        )
    }
}
