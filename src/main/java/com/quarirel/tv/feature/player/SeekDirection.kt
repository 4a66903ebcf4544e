package com.quarirel.tv.feature.player

/**
 * Private to this file; code in other files cannot use it.
 */
private enum class SeekDirection { Backward, Forward }
