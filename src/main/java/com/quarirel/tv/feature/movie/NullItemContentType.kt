/*
 * Gives every item the same null content type.
 */
package com.quarirel.tv.feature.movie

object NullItemContentType : (Any?) -> Any? {
    override fun invoke(contentCard: Any?): Any? = null
}
