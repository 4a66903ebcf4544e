/*
 * Holds a named lookup entry whose id and slug may be absent.
 */
package com.quarirel.tv.data.dto

data class LookupDto(
    val id: String?,
    val name: String,
    val slug: String?
)
