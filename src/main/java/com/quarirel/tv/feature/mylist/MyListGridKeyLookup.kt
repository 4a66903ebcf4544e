/*
 * Turns an index-and-item key function into an index-only lookup over a fixed list.
 */
package com.quarirel.tv.feature.mylist

private class MyListGridKeyLookup(
    private val key: (Int, MyListItemUiModel) -> Any,
    private val items: List<MyListItemUiModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
