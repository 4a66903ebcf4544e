/*
 * Returns null for any argument, so callers get a single null content type.
 */
package com.quarirel.tv.feature.search

internal val SearchChipNoContentType: (Any?) -> Nothing? = { null }
