/*
 * Logs the TV out through AuthRepository and updates the account card's state. On success it
 * clears the confirmation flag and runs onLoggedOut; on failure it sets an error message;
 * isLoggingOut is reset every time.
 */
package com.quarirel.tv.feature.profile

import androidx.compose.runtime.MutableState
import com.quarirel.tv.data.repository.AuthRepository
import java.util.concurrent.CancellationException

internal suspend fun performLogoutFromAccountCard(
    authRepository: AuthRepository,
    onLoggedOut: () -> Unit,
    isShowingLogoutConfirmation: MutableState<Boolean>,
    logoutError: MutableState<String?>,
    isLoggingOut: MutableState<Boolean>,
) {
    try {
        authRepository.logout()
        isShowingLogoutConfirmation.value = false
        onLoggedOut()
    } catch (cause: CancellationException) {
        // Cancellation is rethrown so that the calling coroutine stops instead of showing a logout
        // error.
        throw cause
    } catch (_: Exception) {
        logoutError.value = "Unable to log out this TV. Check the connection and try again."
    } finally {
        isLoggingOut.value = false
    }
}
