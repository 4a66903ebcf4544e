/*
 * Names the four player panels: audio, subtitles, quality and speed.
 */
package com.quarirel.tv.feature.player

enum class PlayerPanel {
    Audio,
    Subtitles,
    Quality,
    Speed,
}
