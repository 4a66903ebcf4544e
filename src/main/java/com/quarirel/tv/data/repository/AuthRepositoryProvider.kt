/*
 * Builds an AuthRepository with a new remote data source and a device identity provider bound to
 * the given Context.
 */
package com.quarirel.tv.data.repository

import android.content.Context
import com.quarirel.tv.data.remote.AuthRemoteDataSource

object AuthRepositoryProvider {
    fun create(context: Context): AuthRepository =
        AuthRepository(
            remoteDataSource = AuthRemoteDataSource(),
            deviceIdentityProvider = DeviceIdentityProvider(context),
        )
}
