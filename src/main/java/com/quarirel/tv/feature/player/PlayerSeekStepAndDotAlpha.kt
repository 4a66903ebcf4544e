/*
 * Picks player-screen seek steps that grow from 10 seconds to 5 minutes as impulses repeat, and
 * stepped alphas that pulse loading dots in turn.
 */
package com.quarirel.tv.feature.player

// Seek step grows with the number of consecutive seek impulses.
internal fun acceleratedSeekStepMillis(impulseCount: Int): Long =
    when {
        // Thresholds run largest first, so the first match wins.
        impulseCount >= 12 -> 5 * 60_000L
        impulseCount >= 9 -> 2 * 60_000L
        impulseCount >= 7 -> 60_000L
        impulseCount >= 5 -> 30_000L
        impulseCount >= 3 -> 20_000L
        else -> 10_000L
    }

// Alpha of one loading dot, each dot offset in phase so they pulse in sequence.
internal fun loadingDotAlpha(progress: Float, index: Int): Float {
    // Dot 2 at progress 0.9 has phase 0.26, so it is fully opaque.
    val phase = (progress + (index * PlayerLoadingDotPhaseOffset)) % 1f
    return when {
        phase < 0.2f -> 0.35f
        phase < 0.42f -> 1f
        phase < 0.64f -> 0.62f
        else -> 0.35f
    }
}
