/*
 * Adds a fixed vertical spacer of TvSpacing.screenVertical as one lazy list item.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.theme.TvSpacing

// Vertical gap at the edge of the details list.
internal object MovieDetailsBottomSpace {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // Only the height is set, so the scope parameter plays no part in the size.
        Spacer(
            modifier = Modifier.height(TvSpacing.screenVertical)
        )
    }
}
