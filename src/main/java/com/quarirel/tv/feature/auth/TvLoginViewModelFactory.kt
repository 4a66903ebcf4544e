/*
 * Returns a TvLoginViewModel backed by AuthRepositoryProvider.create(context) for any requested
 * modelClass; the cast is unchecked, so asking for another class fails at the caller.
 */
package com.quarirel.tv.feature.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarirel.tv.data.repository.AuthRepositoryProvider

class TvLoginViewModelFactory(
    private val context: Context,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TvLoginViewModel(AuthRepositoryProvider.create(context)) as T
}
