/*
 * Shared do-nothing callback for rail actions that need no behavior.
 */
package com.quarirel.tv.feature.movie

internal object RailNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
