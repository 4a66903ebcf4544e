/*
 * Builds the splash view model from an auth repository created with the given context, whatever
 * view model class is requested.
 */
package com.quarirel.tv.feature.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarirel.tv.data.repository.AuthRepositoryProvider

class SplashViewModelFactory(
    private val context: Context,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SplashViewModel(AuthRepositoryProvider.create(context)) as T
}
