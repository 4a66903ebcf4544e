package com.quarirel.tv.core.common

/**
 * Backend client selector value for the TV app.
 */
object ClientPlatform {
    /**
     * A compile-time constant, so it is inlined at each use and allowed in annotations.
     */
    const val TV = "tv"
}
