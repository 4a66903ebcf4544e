/*
 * Maps each PlaceholderImage value to a bundled drawable resource id, which the home banner uses
 * as the local image while a remote image loads or fails.
 */
package com.quarirel.tv.feature.home

import com.quarirel.tv.R
import com.quarirel.tv.domain.model.PlaceholderImage

/**
 * This when has no else branch, so a new PlaceholderImage value will not compile until it gets a
 * drawable here.
 */
fun PlaceholderImage.drawableRes(): Int =
    when (this) {
        PlaceholderImage.CrimsonCity -> R.drawable.placeholder_crimson_city
        PlaceholderImage.NightSignal -> R.drawable.placeholder_night_signal
        PlaceholderImage.OceanVault -> R.drawable.placeholder_ocean_vault
        PlaceholderImage.DesertRun -> R.drawable.placeholder_desert_run
        PlaceholderImage.NeonHarbor -> R.drawable.placeholder_neon_harbor
        PlaceholderImage.MountainCode -> R.drawable.placeholder_mountain_code
        PlaceholderImage.LiveNews -> R.drawable.placeholder_live_news
        PlaceholderImage.LiveSports -> R.drawable.placeholder_live_sports
        PlaceholderImage.LiveCinema -> R.drawable.placeholder_live_cinema
        PlaceholderImage.LiveKids -> R.drawable.placeholder_live_kids
    }

@JvmName("drawableResOf")
fun drawableRes(image: PlaceholderImage): Int = image.drawableRes()
