/*
 * Renders one category chip for a given lazy-list index, marking it selected when it equals the
 * held category and passing taps back through the callback.
 */
package com.quarirel.tv.feature.mylist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class MyListCategoryChipContent(
    private val selectedCategory: MyListCategory,
    private val onCategorySelected: (MyListCategory) -> Unit
) {
    @Composable
    operator fun invoke(
        scopeReceiver: LazyItemScope,
        index: Int
    ) {
        // The index picks an entry by declaration order, so it must be below the entry count.
        val category = MyListCategory.entries[index]
        MyListCategoryChip(
            label = category.label,
            selected = category == selectedCategory,
            onClick = { onCategorySelected(category) }
        )
    }
}
