/*
 * Builds the lazy-list item for the movie hero. It passes the whole model to MovieHero and applies
 * tvHomeEnterMotion keyed by MovieHeroMotionIndex.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarirel.tv.core.designsystem.motion.tvHomeEnterMotion
import com.quarirel.tv.feature.home.HomeTopNavigationDestination

/**
 * The three callbacks are forwarded unchanged: top-navigation choices, play requests carrying the
 * movie model, and the request to start mobile purchase polling.
 */
internal fun movieHeroItem(
    movie: MovieDetailsUiModel,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onPlaySelected: (MovieDetailsUiModel) -> Unit,
    onStartMobilePurchasePolling: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    MovieHero(
        model = movie,
        onNavigate = onTopNavigationSelected,
        onPlay = onPlaySelected,
        onStartMobilePurchasePolling = onStartMobilePurchasePolling,
        modifier = Modifier.tvHomeEnterMotion(index = MovieHeroMotionIndex),
    )
}
