/*
 * One parsed cue: a millisecond time range plus a sprite-image rectangle.
 */
package com.quarirel.tv.feature.player

internal data class TimelineCue(
    val startMs: Long,
    val endMs: Long,
    val spriteUrl: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
)
