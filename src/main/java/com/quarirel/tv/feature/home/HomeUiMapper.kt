/*
 * Turns domain HomeContent into a Success state by mapping every hero and section in order. It
 * always returns Success; deciding whether that counts as Empty is left to the caller through
 * hasContent.
 */
package com.quarirel.tv.feature.home

import com.quarirel.tv.domain.model.HomeContent

object HomeUiMapper {
    fun map(content: HomeContent): HomeUiState.Success {
        return HomeUiState.Success(
            heroes = content.heroes.map { hero -> hero.toUiModel() },
            sections = content.sections.map { section -> section.toUiModel() }
        )
    }
}
