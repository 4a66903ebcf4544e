/*
 * Lets code obtain io, default and main dispatchers through one replaceable interface.
 */
package com.quarirel.tv.core.util

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
    val main: CoroutineDispatcher
}
