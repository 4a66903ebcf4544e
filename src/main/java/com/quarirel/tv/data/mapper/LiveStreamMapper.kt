package com.quarirel.tv.data.mapper

/**
 * Number of items asked for in each live stream page.
 */
private const val DefaultPageSize = 20
