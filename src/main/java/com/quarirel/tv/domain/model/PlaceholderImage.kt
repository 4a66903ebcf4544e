/*
 * A fixed set of named placeholder images; the entries carry no data beyond their names.
 */
package com.quarirel.tv.domain.model

enum class PlaceholderImage {
    CrimsonCity,
    NightSignal,
    OceanVault,
    DesertRun,
    NeonHarbor,
    MountainCode,
    LiveNews,
    LiveSports,
    LiveCinema,
    LiveKids
}
