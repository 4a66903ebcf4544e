/*
 * Helpers for PlaybackMapper that rank quality labels by their embedded pixel height and stamp
 * progress requests with the current UTC time.
 */
package com.quarirel.tv.data.mapper

import com.quarirel.tv.domain.model.PlaybackQuality

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Takes the first run of three or four digits, so "2160p60" gives 2160 and "4K" gives null.
 */
private fun qualityHeight(value: String): Int? =
    Regex("(\\d{3,4})").find(value)?.groupValues?.getOrNull(1)?.toIntOrNull()

internal fun heightRank(quality: PlaybackQuality): Int = qualityHeight(quality.quality) ?: Int.MAX_VALUE

/**
 * The zone is set to UTC, so the literal 'Z' suffix is accurate; Locale.US keeps the digits ASCII.
 */
internal fun utcNow(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }
    .format(Date())
