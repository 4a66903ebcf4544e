package com.quarirel.tv.data

import com.google.gson.Gson
import com.quarirel.tv.data.dto.ContinueWatchingDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.mapper.HomeMapper
import com.quarirel.tv.domain.model.PlaybackContentType
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeMapperTest {
    private val homepage = """
        {"hero":{"items":[{"id":"m1","title":"Crimson City","content_type":"movie","production_year":2024,
          "runtime_minutes":112,"short_description":"A city at night.","genres":[{"name":"Drama"}]}]},
         "continue_watching":{"title":"Continue Watching"},
         "sections":[{"id":"s1","title":"Trending","items":[
            {"id":"m2","title":"Ocean Vault","content_type":"movie","production_year":2023},
            {"id":"sr1","title":"Night Signal","content_type":"series"}]},
           {"id":"s2","title":"Empty","items":[]}]}
    """.trimIndent()

    @Test
    fun mapsHeroSectionsAndContinueWatching() {
        val home = Gson().fromJson(homepage, HomeDto::class.java)
        val resume = Gson().fromJson(
            """[{"content_type":"movie","movie_id":"m2","title":"Ocean Vault","position_seconds":600,
                "runtime_seconds":3600,"progress_percent":16,"can_resume":true,"playback_authorized":true}]""",
            Array<ContinueWatchingDto>::class.java,
        ).toList()

        val content = HomeMapper.map(home, resume)

        assertEquals(listOf("Crimson City"), content.heroes.map { it.title })
        assertEquals("2024", content.heroes.single().year)
        assertEquals(listOf("Continue Watching", "Trending"), content.sections.map { it.title })
        val resumeItem = content.sections.first().items.single()
        assertEquals("m2", resumeItem.contentId)
        assertEquals(600, resumeItem.positionSeconds)
        assertEquals(PlaybackContentType.Movie, resumeItem.playbackContentType)
        assertEquals(listOf("movie", "series"), content.sections[1].items.map { it.contentType })
    }
}
