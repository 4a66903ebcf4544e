/*
 * Models an async result as loading, success holding data, or error holding its throwable.
 */
package com.quarirel.tv.core.common

/**
 * Generic wrapper for async operations.
 */
sealed interface Result<out T> {
    data object Loading : Result<Nothing>
    data class Success<T>(val data: T) : Result<T>
    data class Error(val throwable: Throwable) : Result<Nothing>
}
