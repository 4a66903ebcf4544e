/*
 * Binds one event to a selection callback; invoking it passes the event's id.
 */
package com.quarirel.tv.feature.live

internal class RelatedSelectAction(
    private val onRelatedSelected: (String) -> Unit,
    private val event: LiveStreamEventUiModel,
) : () -> Unit {
    override fun invoke() {
        onRelatedSelected(event.id)
    }
}
