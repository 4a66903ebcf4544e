/*
 * Creates a LoginViewModel whose auth repository is built from the given Context, returned for any
 * requested class through an unchecked cast.
 */
package com.quarirel.tv.feature.login

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarirel.tv.data.repository.AuthRepositoryProvider

class LoginViewModelFactory(
    private val context: Context,
) : ViewModelProvider.Factory {
    /**
     * AuthRepositoryProvider.create runs again on every create call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LoginViewModel(AuthRepositoryProvider.create(context)) as T
}
