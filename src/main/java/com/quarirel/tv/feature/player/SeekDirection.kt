package com.quarirel.tv.feature.player

/**
 * Direction of a virtual seek step on the seek bar.
 */
internal enum class SeekDirection { Backward, Forward }
