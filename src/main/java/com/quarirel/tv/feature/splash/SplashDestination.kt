package com.quarirel.tv.feature.splash

/**
 * Lists the two splash destination values, Home and Login.
 */
enum class SplashDestination {
    Home,
    Login,
}
