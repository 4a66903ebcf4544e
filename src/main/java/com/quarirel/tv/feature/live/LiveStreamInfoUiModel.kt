package com.quarirel.tv.feature.live

/**
 * One label and value row of a live stream's information section.
 */
data class LiveStreamInfoUiModel(
    val label: String,
    val value: String,
)
