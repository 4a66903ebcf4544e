/*
 * Logging facade whose debug, warning and error calls all discard their tag, message and optional
 * throwable and return Unit.
 */
package com.quarirel.tv.core.logging

object TvLog {
    @Suppress("UNUSED_PARAMETER")
    fun d(tag: String, message: String) = Unit

    @Suppress("UNUSED_PARAMETER")
    fun w(tag: String, message: String, error: Throwable? = null) = Unit

    @Suppress("UNUSED_PARAMETER")
    fun e(tag: String, message: String, error: Throwable? = null) = Unit
}
