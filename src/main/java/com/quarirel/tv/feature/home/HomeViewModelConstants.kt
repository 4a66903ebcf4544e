/*
 * Shares the log tag and the fallback error text used by HomeViewModel.
 */
package com.quarirel.tv.feature.home

internal const val HomeLogTag = "QuarirelTvHome"

internal const val DefaultHomeErrorMessage =
    "Unable to load Home. Please check your connection and try again."
