package com.quarirel.tv.data.mapper

private const val ContinueWatchingSectionId = "continue-watching"
private const val TvDeviceTargetToken = "tv"
private const val AndroidTvDeviceTargetToken = "android_tv"
private const val BackdropArtworkToken = "backdrop"
private const val CardArtworkToken = "card"
private const val BannerArtworkToken = "banner"
private const val BannerTvArtworkToken = "banner_tv"
private const val PosterArtworkToken = "poster"
private const val TvBannerArtworkToken = "tv_banner"
private const val MovieContentType = "movie"
private const val EpisodeContentType = "episode"
/**
 * A percent on a 0 to 100 scale, compared against watch progress.
 */
private const val ContinueWatchingCompletionThresholdPercent = 97
private const val SecondsPerMinute = 60
/**
 * Width-to-height bounds for landscape art, so 16:9 (about 1.78) falls inside.
 */
private const val MinLandscapeArtworkRatio = 1.55f
private const val MaxLandscapeArtworkRatio = 1.9f
