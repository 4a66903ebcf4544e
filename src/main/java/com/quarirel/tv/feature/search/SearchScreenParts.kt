/*
 * Holds the search screen's reusable composable pieces as stored lambdas in one object. One group
 * has a LazyItemScope receiver and fills lazy list items: the header, hint, loading skeleton,
 * empty-results state and bottom spacing. The other group has no receiver and fills icon slots in
 * the text input and on keyboard keys. Because each piece is a val, callers get the same lambda
 * instance every time instead of building a new one.
 */
package com.quarirel.tv.feature.search

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quarirel.tv.core.designsystem.component.TvEmptyState
import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * The item lambdas never use their LazyItemScope receiver; it is there so their type matches lazy
 * list item content.
 */
@Suppress("UnusedReceiverParameter")
internal object SearchScreenParts {
    /**
     * The header passes index 0 to tvHomeEnterMotion, and the hint and skeleton pass 5 and 6, so
     * each of these three items gets its own index.
     */
    internal val headerItem: @Composable LazyItemScope.() -> Unit = {
        SearchHeader(modifier = Modifier.tvHomeEnterMotion(index = 0))
    }

    internal val hintItem: @Composable LazyItemScope.() -> Unit = {
        SearchHint(modifier = Modifier.tvHomeEnterMotion(index = 5))
    }

    internal val skeletonItem: @Composable LazyItemScope.() -> Unit = {
        SearchSkeletonGrid(modifier = Modifier.tvHomeEnterMotion(index = 6))
    }

    /**
     * Unlike the header, hint and skeleton, the empty state gets no tvHomeEnterMotion modifier.
     */
    internal val emptyResultsItem: @Composable LazyItemScope.() -> Unit = {
        TvEmptyState(
            title = "No results found",
            message = "Try another title or keyword.",
        )
    }

    /**
     * Adds blank space of TvSpacing.screenVertical after the last list item.
     */
    internal val bottomSpaceItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(TvSpacing.screenVertical))
    }

    /**
     * Every icon here has a null contentDescription; the mic and input search icons use 0.78
     * alpha.
     */
    internal val micIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Mic, contentDescription = null, tint = TvColors.textPrimary.copy(alpha = 0.78f))
    }

    internal val inputSearchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = TvColors.textPrimary.copy(alpha = 0.78f))
    }

    /**
     * The backspace, clear and search key icons share 0.82 alpha, slightly stronger than the 0.78
     * used by the input icons.
     */
    internal val backspaceKeyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Backspace,
            contentDescription = null,
            tint = TvColors.textPrimary.copy(alpha = 0.82f),
        )
    }

    internal val clearKeyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = TvColors.textPrimary.copy(alpha = 0.82f),
        )
    }

    /**
     * Same icon as inputSearchIcon, but at 0.82 alpha like backspace and close, so the two aren't
     * interchangeable.
     */
    internal val searchKeyIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null, tint = TvColors.textPrimary.copy(alpha = 0.82f))
    }
}
