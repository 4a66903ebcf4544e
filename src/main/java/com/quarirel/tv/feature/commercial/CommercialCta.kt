/*
 * Describes a call-to-action button as a label, an icon, an enabled flag and the action it
 * triggers, with fixed presets that CommercialCtaResolver picks from.
 */
package com.quarirel.tv.feature.commercial

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Add
import androidx.compose.ui.graphics.vector.ImageVector

data class CommercialCta(
    val label: String,
    val icon: ImageVector,
    val enabled: Boolean,
    val action: CommercialCtaAction
) {
    companion object {
        val Resume = CommercialCta("Resume", Icons.Filled.PlayArrow, true, CommercialCtaAction.ResumePlayback)
        val Play = CommercialCta("Play", Icons.Filled.PlayArrow, true, CommercialCtaAction.StartPlayback)
        /**
         * Play, WatchNow and WatchFree all start playback and differ only in label.
         */
        val WatchNow = CommercialCta("Watch Now", Icons.Filled.PlayArrow, true, CommercialCtaAction.StartPlayback)
        val WatchFree = CommercialCta("Watch Free", Icons.Filled.PlayArrow, true, CommercialCtaAction.StartPlayback)
        val RentMovie = CommercialCta("\uD83D\uDCF1 Rent from Mobile App", Icons.Outlined.Add, true, CommercialCtaAction.RentMovie)
        /**
         * Same label and icon as RentMovie, but with the series rental action.
         */
        val RentSeries = CommercialCta("\uD83D\uDCF1 Rent from Mobile App", Icons.Outlined.Add, true, CommercialCtaAction.RentSeries)
        val Subscribe = CommercialCta("Subscribe", Icons.Outlined.Add, true, CommercialCtaAction.Subscribe)
        /**
         * Renting again triggers the same action as a first movie rental.
         */
        val RentAgain = CommercialCta("Rent Again", Icons.Outlined.Add, true, CommercialCtaAction.RentMovie)
        /**
         * NotifyMe and NotAvailable are the only disabled presets, and both carry the None action.
         */
        val NotifyMe = CommercialCta("Notify Me", Icons.Outlined.Add, false, CommercialCtaAction.None)
        val NotAvailable = CommercialCta("Not Available", Icons.Outlined.Add, false, CommercialCtaAction.None)
    }
}
