/*
 * One option row in a panel; unless given, its id equals its text.
 */
package com.quarirel.tv.feature.player

internal data class PlayerPanelOptionItem(
    val text: String,
    val enabled: Boolean = true,
    val supportText: String? = null,
    val locked: Boolean = false,
    val id: String = text,
)
