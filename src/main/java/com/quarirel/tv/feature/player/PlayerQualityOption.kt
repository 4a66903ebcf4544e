/*
 * A quality choice's label and whether it is enabled.
 */
package com.quarirel.tv.feature.player

data class PlayerQualityOption(
    val label: String,
    val enabled: Boolean = true,
)
