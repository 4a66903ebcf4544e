/*
 * Enumerates the eight top navigation destinations the home screen can offer.
 */
package com.quarirel.tv.feature.home

enum class HomeTopNavigationDestination {
    Home,
    Movies,
    Series,
    LiveTv,
    Search,
    MyList,
    Profile,
    Settings
}
