/*
 * Parses fixed JSON with Gson into DTOs and checks what the home and live-event mappers make of
 * them. The home case covers hero items, section order, dropping of empty sections and the default
 * content type. The live case covers the three fields that artwork may come from.
 */
package com.quarirel.tv.data

import com.google.gson.Gson
import com.quarirel.tv.data.dto.ContinueWatchingDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.LiveEventsDto
import com.quarirel.tv.data.mapper.HomeMapper
import com.quarirel.tv.data.mapper.LiveStreamMapper
import com.quarirel.tv.domain.model.PlaybackContentType
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeMapperTest {
    /**
     * Section s2 has no items and m3 has no content_type; the assertions below rely on both.
     */
    private val homepage = """
        {"hero":{"items":[{"id":"m1","title":"Crimson City","content_type":"movie","production_year":2024,
          "runtime_minutes":112,"short_description":"A city at night.","genres":[{"name":"Drama"}]}]},
         "continue_watching":{"title":"Continue Watching"},
         "sections":[{"id":"s1","title":"Trending","items":[
            {"id":"m2","title":"Ocean Vault","content_type":"movie","production_year":2023},
            {"id":"sr1","title":"Night Signal","content_type":"series"},
            {"id":"m3","title":"Quiet Field"}]},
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

        // The homepage and the resume list are passed separately: the continue-watching title
        // comes from the homepage, while its single item comes from the resume list.
        val content = HomeMapper.map(home, resume)

        assertEquals(listOf("Crimson City"), content.heroes.map { it.title })
        // The production year 2024 comes back as the string "2024".
        assertEquals("2024", content.heroes.single().year)
        // Continue Watching comes first and Empty is absent, so a section without items is
        // dropped.
        assertEquals(listOf("Continue Watching", "Trending"), content.sections.map { it.title })
        val resumeItem = content.sections.first().items.single()
        assertEquals("m2", resumeItem.contentId)
        assertEquals(600, resumeItem.positionSeconds)
        assertEquals(PlaybackContentType.Movie, resumeItem.playbackContentType)
        // An item that names no content type is a movie.
        assertEquals(listOf("movie", "series", "movie"), content.sections[1].items.map { it.contentType })
    }

    @Test
    fun liveCardArtworkComesFromCardAndThumbnailFieldsToo() {
        val page = Gson().fromJson(
            """{"hero":{"event":{"id":"h1","title":"Final","thumbnail_url":"https://img/h1.jpg"}},
               "events":[{"id":"e1","title":"Derby","card_url":"https://img/e1.jpg"},
                         {"id":"e2","title":"Gala","card_artwork":{"url":"https://img/e2.jpg"}},
                         {"id":"e3","title":"Cup","thumbnail_url":"https://img/e3.jpg"}]}""",
            LiveEventsDto::class.java,
        ).let(LiveStreamMapper::mapPage)

        // The hero takes its poster from thumbnail_url. Events e1, e2 and e3 take theirs from
        // card_url, card_artwork.url and thumbnail_url respectively.
        assertEquals("https://img/h1.jpg", page.hero?.posterUrl)
        assertEquals(
            listOf("https://img/e1.jpg", "https://img/e2.jpg", "https://img/e3.jpg"),
            page.allEvents.map { it.posterUrl },
        )
    }
}
