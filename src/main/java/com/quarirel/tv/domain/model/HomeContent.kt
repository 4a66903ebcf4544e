/*
 * Groups the hero list and the content sections into one immutable value.
 */
package com.quarirel.tv.domain.model

data class HomeContent(
    val heroes: List<HeroItem>,
    val sections: List<HomeSection>
)
