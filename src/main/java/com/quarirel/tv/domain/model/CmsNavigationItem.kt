/*
 * Holds one navigation entry with a slug and title; summary and icon may be null.
 */
package com.quarirel.tv.domain.model

data class CmsNavigationItem(
    val slug: String,
    val title: String,
    val summary: String?,
    val icon: String?
)
