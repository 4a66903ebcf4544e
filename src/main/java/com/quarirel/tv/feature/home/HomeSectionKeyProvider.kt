/*
 * Maps a section index to key(index, section); List.get throws for an out-of-range index.
 */
package com.quarirel.tv.feature.home

internal class HomeSectionKeyProvider(
    private val key: (Int, HomeSectionUiModel) -> Any,
    private val items: List<HomeSectionUiModel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(index, items.get(index))
}
