/*
 * Names a director by id and name; the image and slug may be null.
 */
package com.quarirel.tv.data.dto

data class MovieDirectorDto(
    val id: String,
    val name: String,
    val profileImage: String?,
    val slug: String?
)
