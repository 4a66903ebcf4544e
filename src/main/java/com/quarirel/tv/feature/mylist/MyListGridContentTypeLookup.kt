/*
 * Reports a null content type for every grid index.
 */
package com.quarirel.tv.feature.mylist

private class MyListGridContentTypeLookup(
    private val items: List<MyListItemUiModel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
