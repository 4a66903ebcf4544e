/*
 * Keeps the login form in a StateFlow and signs in through AuthRepository. The change handlers
 * write the fields; login() checks a snapshot, calls the repository in viewModelScope, then folds
 * the result back into the same state.
 */
package com.quarirel.tv.feature.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository: AuthRepository
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = mutableUiState.asStateFlow()

    /**
     * Typing clears any shown error so a stale message does not stay up; the password handler does
     * the same.
     */
    fun onIdentifierChanged(value: String) {
        mutableUiState.update { state -> state.copy(identifier = value, errorMessage = null) }
    }

    fun onPasswordChanged(value: String) {
        mutableUiState.update { state -> state.copy(password = value, errorMessage = null) }
    }

    fun login() {
        val state = uiState.value
        // A repeat call while a request is running is dropped.
        if (state.isLoading) {
            return
        }
        // Blank input fails before any repository call, and whitespace-only text counts as blank.
        if (state.identifier.isBlank() || state.password.isBlank()) {
            mutableUiState.update { current ->
                current.copy(errorMessage = "Enter your email or phone and password.")
            }
            return
        }

        viewModelScope.launch {
            mutableUiState.update { current -> current.copy(isLoading = true, errorMessage = null) }
            // The snapshot read before launch is sent: the identifier is trimmed, the password
            // goes as entered.
            runCatching {
                repository.login(
                    identifier = state.identifier.trim(),
                    password = state.password
                )
            }.onSuccess {
                // Success wipes the password from state and sets isLoggedIn; failure keeps both
                // fields and shows the thrown message, or a fallback if that message is null.
                mutableUiState.update { current ->
                    current.copy(password = "", isLoading = false, isLoggedIn = true)
                }
            }.onFailure { throwable ->
                mutableUiState.update { current ->
                    current.copy(
                        isLoading = false,
                        errorMessage = throwable.message ?: "Unable to sign in."
                    )
                }
            }
        }
    }
}
