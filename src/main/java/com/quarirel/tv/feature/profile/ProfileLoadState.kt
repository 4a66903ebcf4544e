/*
 * The profile load states: loading, a loaded AuthUser, or an error message.
 */
package com.quarirel.tv.feature.profile

import com.quarirel.tv.domain.model.AuthUser

internal sealed interface ProfileLoadState {
    data object Loading : ProfileLoadState

    data class Success(
        val user: AuthUser,
    ) : ProfileLoadState

    data class Error(
        val message: String,
    ) : ProfileLoadState
}
