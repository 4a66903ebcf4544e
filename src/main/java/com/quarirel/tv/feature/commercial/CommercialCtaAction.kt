/*
 * What pressing a call-to-action does, where None goes with disabled presets.
 */
package com.quarirel.tv.feature.commercial

enum class CommercialCtaAction {
    ResumePlayback,
    StartPlayback,
    RentMovie,
    RentSeries,
    Subscribe,
    None
}
