/*
 * Pairs each top navigation entry with its on-screen label and its destination. Declaration order
 * fixes each constant's ordinal and the order that entries and values() return.
 */
package com.quarirel.tv.feature.home.component

import com.quarirel.tv.feature.home.HomeTopNavigationDestination

/**
 * Label and destination of each entry in the Home top navigation.
 */
internal enum class HomeTopNavigationItem(
    val label: String,
    val destination: HomeTopNavigationDestination,
) {
    Home("Home", HomeTopNavigationDestination.Home),
    Movies("Movies", HomeTopNavigationDestination.Movies),
    Series("Series", HomeTopNavigationDestination.Series),
    /**
     * The label text does not have to match the constant name, as with "Live Stream" here.
     */
    LiveTv("Live Stream", HomeTopNavigationDestination.LiveTv),
    Search("Search", HomeTopNavigationDestination.Search),
    MyList("My List", HomeTopNavigationDestination.MyList),
    Profile("Profile", HomeTopNavigationDestination.Profile),
    /**
     * Users see the label "Pages" for this entry, while navigation uses the Settings destination.
     */
    Settings("Pages", HomeTopNavigationDestination.Settings),
}
