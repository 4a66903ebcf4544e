package com.quarirel.tv.feature.home

internal class HomeSectionContentTypeProvider(
    private val items: List<HomeSectionUiModel>,
) : (Int) -> Any? {
    // All sections share the same (null) content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // This read keeps the same out-of-range failure as the key provider.
        items.get(index)
        return null
    }
}
