/*
 * A content-type function that gives every card the same null type.
 */
package com.quarirel.tv.feature.series

import com.quarirel.tv.feature.home.ContentCardUiModel

private val SeriesRailNullContentType: (ContentCardUiModel) -> Any? = { null }
