/*
 * Click handler bound to one chip label; invoking it passes that label to onChipSelected.
 */
package com.quarirel.tv.feature.search

internal class SearchChipSelectAction(
    private val onChipSelected: (String) -> Unit,
    private val chip: String,
) : () -> Unit {
    override fun invoke() = onChipSelected(chip)
}
