/*
 * The two kinds a search hit can be, set on each SearchResultItem.
 */
package com.quarirel.tv.domain.model

enum class SearchResultType { Movie, Series }
