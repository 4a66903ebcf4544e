/*
 * Pairs one LiveEventItem with a list of related LiveEventItem entries as a single value.
 */
package com.quarirel.tv.domain.model

data class LiveEventDetailsContent(
    val event: LiveEventItem,
    val related: List<LiveEventItem>
)
