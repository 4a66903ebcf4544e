/*
 * Returns a lazy item lambda that renders CastMember for the name at the given index.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

fun castItemContent(
    items: List<String>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    CastMember(name = items[index])
}
