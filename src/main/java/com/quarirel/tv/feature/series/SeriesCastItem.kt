/*
 * Renders the cast name at a given list position as one cast member.
 */
package com.quarirel.tv.feature.series

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class SeriesCastItem(
    private val items: List<String>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within the bounds of items, or this lookup throws.
        val name = items[index]
        SeriesCastMember(name = name)
    }
}
