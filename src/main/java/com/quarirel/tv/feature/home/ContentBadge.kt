/*
 * Lists the tags a content card can carry, each with a fixed uppercase label.
 */
package com.quarirel.tv.feature.home

enum class ContentBadge(val label: String) {
    New("NEW"),
    FourK("4K"),
    Hdr("HDR"),
    Rent("RENT"),
}
