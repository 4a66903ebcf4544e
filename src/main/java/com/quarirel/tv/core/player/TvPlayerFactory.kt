/*
 * Builds an ExoPlayer with an analytics listener that watches load errors. When a failed load is a
 * subtitle, it turns off the text track type in the track selection parameters, then calls
 * onSubtitleLoadFailure. The listener leaves every other load error alone.
 */
package com.quarirel.tv.core.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.IOException

/**
 * Builds the app's ExoPlayer. A failed load of a side-loaded subtitle file turns text tracks off
 * and is reported through onSubtitleLoadFailure.
 */
object TvPlayerFactory {
    fun create(context: Context, onSubtitleLoadFailure: () -> Unit): ExoPlayer {
        val player = ExoPlayer.Builder(context).build()
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadError(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean,
            ) {
                // Collects the side-loaded subtitle URIs of the current item; an item without a
                // local configuration gives an empty list.
                val subtitleUris = player.currentMediaItem?.localConfiguration
                    ?.subtitleConfigurations.orEmpty().map { it.uri }
                // Either signal is enough: the load was for a text track, or its URI is one of
                // those subtitle files.
                if (mediaLoadData.trackType == C.TRACK_TYPE_TEXT || loadEventInfo.uri in subtitleUris) {
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                        .build()
                    onSubtitleLoadFailure()
                }
            }
        })
        return player
    }
}
