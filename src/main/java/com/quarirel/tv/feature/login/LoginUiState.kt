/*
 * Form fields and request status that the login screen renders.
 */
package com.quarirel.tv.feature.login

data class LoginUiState(
    val identifier: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isLoggedIn: Boolean = false
)
