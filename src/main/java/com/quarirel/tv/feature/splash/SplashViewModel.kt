/*
 * Waits, then asks the auth repository to restore a session and publishes Home or Login, exposed
 * as a read-only state flow.
 */
package com.quarirel.tv.feature.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.AuthRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SplashViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(SplashUiState())
    val uiState: StateFlow<SplashUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Holds the splash for 900 ms before the check, even if restoring is instant; leaving
            // cancels this.
            delay(900)
            val hasSession = authRepository.restoreSession()
            mutableUiState.update {
                it.copy(
                    destination = if (hasSession) SplashDestination.Home else SplashDestination.Login,
                )
            }
        }
    }
}
