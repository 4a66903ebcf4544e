/*
 * Puts the hero back on the Featured source and bumps the resting-scroll and hero-focus request
 * counters.
 */
package com.quarirel.tv.feature.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class HomeHeroResetAction(
    private val displayedHeroSource: MutableState<HomeHeroSource>,
    private val homeRestingScrollRequest: MutableIntState,
    private val heroFocusRequest: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        displayedHeroSource.value = HomeHeroSource.Featured
        // Incrementing gives every reset a new value, even when resets repeat back to back.
        homeRestingScrollRequest.intValue = homeRestingScrollRequest.intValue + 1
        heroFocusRequest.intValue = heroFocusRequest.intValue + 1
    }
}
