/*
 * Shared stateless action that does nothing when invoked.
 */
package com.quarirel.tv.feature.live

internal object RelatedRailNoopAction : () -> Unit {
    override fun invoke() = Unit
}
