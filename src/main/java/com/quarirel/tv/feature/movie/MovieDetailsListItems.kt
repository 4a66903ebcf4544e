/*
 * Wraps the bottom spacer in a LazyItemScope lambda ready to hand to a lazy list item.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object MovieDetailsListItems {
    internal val bottomSpace: @Composable LazyItemScope.() -> Unit = {
        MovieDetailsBottomSpace(this)
    }
}
