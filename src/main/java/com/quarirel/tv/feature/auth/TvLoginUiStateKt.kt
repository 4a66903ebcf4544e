@file:JvmName("TvLoginUiStateKt")

package com.quarirel.tv.feature.auth

private const val SecondsPerMinute: Int = 60

/**
 * Five minutes, also the default remainingSeconds, so a fresh state shows "5:00".
 */
const val TvLoginPairingDurationSeconds: Int = 5 * SecondsPerMinute
