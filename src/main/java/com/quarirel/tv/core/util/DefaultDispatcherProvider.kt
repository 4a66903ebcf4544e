/*
 * Supplies the standard coroutine dispatchers as one shared DispatcherProvider instance.
 */
package com.quarirel.tv.core.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DefaultDispatcherProvider : DispatcherProvider {
    /**
     * IO suits blocking calls such as disk or network work; Default suits CPU-bound work.
     */
    override val io: CoroutineDispatcher = Dispatchers.IO
    override val default: CoroutineDispatcher = Dispatchers.Default
    override val main: CoroutineDispatcher = Dispatchers.Main
}
