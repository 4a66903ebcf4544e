/*
 * Reacts to a card gaining focus: the hero source switches to that card, the focus callback
 * receives item.id, and a matching pending focus-restore target is cleared.
 */
package com.quarirel.tv.feature.home

import androidx.compose.runtime.MutableState

internal class ContentFocusHandler(
    private val onContentFocused: (String) -> Unit,
    private val displayedHeroSource: MutableState<HomeHeroSource>,
    private val focusRestoreTargetId: MutableState<String?>,
) : (ContentCardUiModel) -> Unit {
    override fun invoke(item: ContentCardUiModel) {
        displayedHeroSource.value = HomeHeroSource.FocusedContent(item)
        onContentFocused(item.id)
        if (item.id == focusRestoreTargetId.value) {
            focusRestoreTargetId.value = null
        }
    }
}
