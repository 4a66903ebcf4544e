/*
 * Builds a PlayerViewModel bound to the given playback target.
 */
package com.quarirel.tv.feature.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarirel.tv.domain.model.PlaybackTarget

/**
 * Builds the PlayerViewModel for one playback target.
 */
class PlayerViewModelFactory(
    private val target: PlaybackTarget,
) : ViewModelProvider.Factory {
    /**
     * Returns a PlayerViewModel whatever class is requested, so callers must request only
     * PlayerViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PlayerViewModel(target) as T
}
