/*
 * Turns the home response and the user's watch-progress list into HomeContent: hero items, an
 * optional continue-watching section placed first, and the server's sections. Continue-watching
 * rows come from the home response's own list when any survive filtering, otherwise from the
 * progress list, and both paths pass the same visibility rule. Artwork URLs are resolved through
 * ordered fallback chains that match role, display name and device-target tokens. Every item also
 * gets a placeholder image picked cyclically by its position.
 */
package com.quarirel.tv.data.mapper

import com.google.gson.JsonElement
import com.quarirel.tv.data.dto.ArtworkDto
import com.quarirel.tv.data.dto.ContinueWatchingDto
import com.quarirel.tv.data.dto.ContinueWatchingHomeItemDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.HomeItemDto
import com.quarirel.tv.domain.model.HeroItem
import com.quarirel.tv.domain.model.HomeContent
import com.quarirel.tv.domain.model.HomeSection
import com.quarirel.tv.domain.model.HomeSectionItem
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.domain.model.PlaybackContentType

/**
 * Fixed id for the continue-watching section, which does not come from the server's section ids.
 */
private const val ContinueWatchingSectionId = "continue-watching"
private const val TvDeviceTargetToken = "tv"
private const val AndroidTvDeviceTargetToken = "android_tv"
private const val BackdropArtworkToken = "backdrop"
private const val CardArtworkToken = "card"
private const val BannerArtworkToken = "banner"
private const val BannerTvArtworkToken = "banner_tv"
private const val PosterArtworkToken = "poster"
private const val TvBannerArtworkToken = "tv_banner"
private const val MovieContentType = "movie"
private const val EpisodeContentType = "episode"
/**
 * Items at or above this percent count as finished and are left out of continue watching, so 96%
 * shows and 97% does not.
 */
private const val ContinueWatchingCompletionThresholdPercent = 97
private const val SecondsPerMinute = 60
/**
 * Width divided by height must fall in this inclusive range to count as landscape; 1920x1080 gives
 * about 1.78 and passes, while 4:3 (1.33) and 2:1 (2.0) fail.
 */
private const val MinLandscapeArtworkRatio = 1.55f
private const val MaxLandscapeArtworkRatio = 1.9f

object HomeMapper {
    /**
     * Builds the continue-watching section first, then maps each server section, keeping the
     * section index so placeholder images differ across rows.
     */
    fun map(
        homeDto: HomeDto,
        continueWatching: List<ContinueWatchingDto>,
    ): HomeContent {
        val continueWatchingSection = mapContinueWatchingSection(
            homeDto = homeDto,
            continueWatching = continueWatching,
        )

        // Item mapping never drops an item, so the filter only removes sections that arrived with
        // no items.
        val sections = homeDto.sections
            .mapIndexed { sectionIndex, sectionDto ->
                HomeSection(
                    id = sectionDto.id,
                    title = sectionDto.title,
                    items = sectionDto.items.mapIndexed { itemIndex, itemDto ->
                        itemDto.toHomeSectionItem(
                            sectionId = sectionDto.id,
                            sectionIndex = sectionIndex,
                            itemIndex = itemIndex,
                        )
                    },
                )
            }
            .filter { it.items.isNotEmpty() }

        // listOfNotNull places the continue-watching section ahead of the server sections only
        // when it was built; the hero index drives each hero's placeholder image.
        return HomeContent(
            heroes = homeDto.hero?.items.orEmpty().mapIndexed { index, item -> item.toHeroItem(index) },
            sections = listOfNotNull(continueWatchingSection) + sections,
        )
    }

    /**
     * Returns null, so no section is shown, when no item survives the visibility rule or when the
     * configured title is missing or blank.
     */
    private fun mapContinueWatchingSection(
        homeDto: HomeDto,
        continueWatching: List<ContinueWatchingDto>,
    ): HomeSection? {
        val configuredItems = homeDto.continueWatching?.items.orEmpty()
            .mapIndexedNotNull { index, itemDto -> itemDto.toContinueWatchingSectionItem(index) }
        val progressItems = continueWatching
            .mapIndexedNotNull { index, itemDto -> itemDto.toContinueWatchingSectionItem(index) }
        // Configured items win whenever at least one survives; the progress list is used only when
        // none do, even if it holds more items.
        val mappedItems = configuredItems.ifEmpty { progressItems }

        if (mappedItems.isEmpty()) {
            return null
        }

        // The title always comes from the home response, even when the items came from the
        // progress list.
        val title = homeDto.continueWatching
            ?.title
            ?.takeIf { it.isNotBlank() }
            ?: return null   // hides section if title missing

        return HomeSection(
            id = ContinueWatchingSectionId,
            title = title,
            items = mappedItems,
        )
    }

    /**
     * Fields with no source in HomeItemDto (age rating, audio formats, subtitles, chips) are left
     * empty; the eyebrow is the content type in upper case, for example "MOVIE".
     */
    private fun HomeItemDto.toHeroItem(index: Int): HeroItem {
        return HeroItem(
            id = id,
            contentType = contentType,
            title = title,
            eyebrow = contentType.uppercase(),
            year = productionYear?.toString().orEmpty(),
            duration = runtimeMinutes?.toRuntimeLabel().orEmpty(),
            ageRating = "",
            genres = genres?.map { it.name }.orEmpty(),
            audioFormats = emptyList(),
            subtitles = "",
            description = shortDescription.orEmpty(),
            chips = emptyList(),
            image = index.toFallbackImage(),
            posterUrl = posterArtworkUrl(),
            backdropUrl = backdropArtworkUrl(),
            tvBannerUrl = tvBannerArtworkUrl(),
        )
    }

    /**
     * The id joins section, type and content id, so the same title shown in two sections gets two
     * distinct ids; the placeholder index is sectionIndex + itemIndex, so section 1, item 2 uses
     * entry 3 modulo the placeholder count.
     */
    private fun HomeItemDto.toHomeSectionItem(
        sectionId: String,
        sectionIndex: Int,
        itemIndex: Int,
    ): HomeSectionItem {
        return HomeSectionItem(
            id = "$sectionId-$contentType-$id",
            contentId = id,
            contentType = contentType,
            title = title,
            metadata = metadataLabel(),
            description = shortDescription.orEmpty(),
            image = (sectionIndex + itemIndex).toFallbackImage(),
            posterUrl = posterArtworkUrl(),
            backdropUrl = backdropArtworkUrl(),
        )
    }

    /**
     * Returns null when the entry has no movie or fails the visibility rule; accepted entries are
     * always typed as movies.
     */
    private fun ContinueWatchingHomeItemDto.toContinueWatchingSectionItem(
        index: Int,
    ): HomeSectionItem? {
        val movie = movie ?: return null
        // A server-sent percent takes precedence; it is computed from position and duration only
        // when absent.
        val progressPercent = progress?.progressPercent?.toInt()
            ?: calculateProgress(progress?.positionSeconds, progress?.durationSeconds)
        val positionSeconds = progress?.positionSeconds ?: 0
        // The defaults apply here: playback counts as authorized and resumable whenever the
        // position is above zero.
        if (!isVisibleContinueWatchingItem(
                progressPercent = progressPercent,
                positionSeconds = positionSeconds,
            )
        ) {
            return null
        }

        // Remaining time is the duration minus the position and is null when the duration is
        // missing; canResume is true only for a positive position.
        return HomeSectionItem(
            id = "continue-movie-${movie.id}",
            contentId = movie.id,
            contentType = MovieContentType,
            title = movie.title,
            metadata = movie.metadataLabel(),
            description = movie.shortDescription.orEmpty(),
            image = index.toFallbackImage(),
            posterUrl = movie.posterArtworkUrl(),
            backdropUrl = movie.backdropArtworkUrl(),
            playbackContentType = PlaybackContentType.Movie,
            progressPercent = progressPercent.coerceIn(0, 100),
            positionSeconds = positionSeconds,
            durationSeconds = progress?.durationSeconds,
            remainingSeconds = progress?.durationSeconds?.minus(positionSeconds),
            canResume = positionSeconds > 0,
        )
    }

    /**
     * Maps a watch-progress entry; it is dropped when the matching id is missing or the visibility
     * rule rejects it.
     */
    private fun ContinueWatchingDto.toContinueWatchingSectionItem(index: Int): HomeSectionItem? {
        // Only a case-insensitive "episode" selects the episode type; any other content type is
        // treated as a movie.
        val playableContentType = if (contentType.equals(EpisodeContentType, ignoreCase = true)) {
            PlaybackContentType.Episode
        } else {
            PlaybackContentType.Movie
        }
        // Movies are keyed by movieId and episodes by episodeId; a null id drops the entry.
        val playableId = when (playableContentType) {
            PlaybackContentType.Movie -> movieId
            PlaybackContentType.Episode -> episodeId
            PlaybackContentType.LiveEvent -> movieId ?: episodeId
        } ?: return null
        val computedProgress = progressPercent?.toInt()
            ?: calculateProgress(positionSeconds, runtimeSeconds)

        // Unlike the configured path, the server's own authorization and resume flags feed the
        // visibility rule here.
        if (!isVisibleContinueWatchingItem(computedProgress, positionSeconds, playbackAuthorized, canResume)) {
            return null
        }

        return HomeSectionItem(
            id = "continue-${contentType.lowercase()}-$playableId",
            contentId = playableId,
            contentType = contentType,
            title = title,
            metadata = buildContinueWatchingMetadata(
                subtitle = subtitle,
                remainingSeconds = remainingSeconds,
                runtimeSeconds = runtimeSeconds,
            ),
            description = subtitle.orEmpty(),
            image = index.toFallbackImage(),
            posterUrl = posterUrl,
            backdropUrl = backdropUrl,
            playbackContentType = playableContentType,
            progressPercent = computedProgress.coerceIn(0, 100),
            positionSeconds = positionSeconds,
            durationSeconds = runtimeSeconds,
            remainingSeconds = remainingSeconds,
            canResume = canResume,
        )
    }

    /**
     * Joins only the parts that exist; year 2021, runtime 120 and genre Drama give "2021  |  120m
     * |  Drama", and no parts give an empty string.
     */
    private fun HomeItemDto.metadataLabel(): String {
        return listOfNotNull(
            productionYear?.toString(),
            runtimeMinutes?.toRuntimeLabel(),
            genres?.firstOrNull()?.name,
        ).joinToString(separator = "  |  ")
    }

    /**
     * The explicit poster URL wins; otherwise the artwork URL is used only when that artwork is
     * tagged poster or card.
     */
    private fun HomeItemDto.posterArtworkUrl(): String? {
        return posterUrl ?: artwork?.takeIf { it.isPosterArtwork() }?.deliveryUrl
    }

    /**
     * Falls back from the explicit backdrop to backdrop- or banner-tagged artwork, then to
     * poster-tagged artwork.
     */
    private fun HomeItemDto.backdropArtworkUrl(): String? {
        return backdropUrl
            ?: artwork?.takeIf { it.isBackdropArtwork() }?.deliveryUrl
            ?: artwork?.takeIf { it.isPosterArtwork() }?.deliveryUrl
    }

    /**
     * Tries TV-banner sources first, then backdrop, banner and landscape sources, then poster
     * sources, and finally the artwork URL whatever its role.
     */
    private fun HomeItemDto.tvBannerArtworkUrl(): String? {
        return tvBannerUrl
            ?: tvBanner.deliveryUrl()
            ?: artwork?.takeIf { it.isTvBannerArtwork() }?.deliveryUrl
            ?: backdropUrl
            ?: bannerUrl
            ?: banner.deliveryUrl()
            ?: artwork?.takeIf { it.isBackdropArtwork() }?.deliveryUrl
            ?: landscapeUrl
            ?: landscape.deliveryUrl()
            ?: posterUrl
            ?: artwork?.takeIf { it.isPosterArtwork() }?.deliveryUrl
            ?: artwork?.deliveryUrl
    }

    /**
     * Matches by role or display name tokens, or by a TV device target combined with a landscape
     * aspect ratio.
     */
    private fun ArtworkDto.isTvBannerArtwork(): Boolean {
        return role.matchesArtworkToken(TvBannerArtworkToken) ||
            role.matchesArtworkToken(BannerTvArtworkToken) ||
            displayName.matchesArtworkToken(TvBannerArtworkToken) ||
            displayName.matchesArtworkToken(BannerTvArtworkToken) ||
            (isTvTargetedArtwork() && hasLandscapeAspectRatio())
    }

    /**
     * The banner token also matches "tv_banner" by substring, so TV-banner artwork counts as
     * backdrop artwork too.
     */
    private fun ArtworkDto.isBackdropArtwork(): Boolean {
        return role.matchesArtworkToken(BackdropArtworkToken) ||
            role.matchesArtworkToken(BannerArtworkToken) ||
            displayName.matchesArtworkToken(BackdropArtworkToken) ||
            displayName.matchesArtworkToken(BannerArtworkToken)
    }

    private fun ArtworkDto.isPosterArtwork(): Boolean {
        return role.matchesArtworkToken(PosterArtworkToken) ||
            role.matchesArtworkToken(CardArtworkToken) ||
            displayName.matchesArtworkToken(PosterArtworkToken) ||
            displayName.matchesArtworkToken(CardArtworkToken)
    }

    private fun ArtworkDto.isTvTargetedArtwork(): Boolean {
        return deviceTarget.matchesArtworkToken(AndroidTvDeviceTargetToken) ||
            deviceTarget.matchesArtworkToken(TvDeviceTargetToken)
    }

    /**
     * Missing, zero or negative dimensions are never treated as landscape.
     */
    private fun ArtworkDto.hasLandscapeAspectRatio(): Boolean {
        val artworkWidth = width ?: return false
        val artworkHeight = height ?: return false
        if (artworkWidth <= 0 || artworkHeight <= 0) {
            return false
        }

        val aspectRatio = artworkWidth.toFloat() / artworkHeight.toFloat()
        return aspectRatio in MinLandscapeArtworkRatio..MaxLandscapeArtworkRatio
    }

    /**
     * Lower-cases and turns hyphens and spaces into underscores before a substring test, so "TV
     * Banner" and "tv-banner" both match "tv_banner"; a null string never matches.
     */
    private fun String?.matchesArtworkToken(token: String): Boolean {
        return this
            ?.lowercase()
            ?.replace("-", "_")
            ?.replace(" ", "_")
            ?.contains(token) == true
    }

    /**
     * Only JSON objects are searched, trying the three URL keys in order; any other element yields
     * null.
     */
    private fun JsonElement?.deliveryUrl(): String? {
        if (this == null || !isJsonObject) {
            return null
        }

        val json = asJsonObject
        return json.get("delivery_url")?.asStringOrNull()
            ?: json.get("deliveryUrl")?.asStringOrNull()
            ?: json.get("url")?.asStringOrNull()
    }

    /**
     * Only non-blank string primitives count; numbers, booleans and blank strings give null.
     */
    private fun JsonElement.asStringOrNull(): String? {
        return if (!isJsonPrimitive || !asJsonPrimitive.isString) {
            null
        } else {
            asString.takeIf { it.isNotBlank() }
        }
    }

    /**
     * Truncates the percentage, so 1800 of 7200 seconds gives 25 and 7199 of 7200 gives 99; a
     * missing value or a duration of zero or less gives 0.
     */
    private fun calculateProgress(
        positionSeconds: Int?,
        durationSeconds: Int?,
    ): Int {
        if (positionSeconds == null || durationSeconds == null || durationSeconds <= 0) {
            return 0
        }
        return ((positionSeconds.toFloat() / durationSeconds.toFloat()) * 100f).toInt()
    }

    /**
     * An item is visible only when it is authorized, resumable, has a positive position and its
     * percent, clamped to 0..100, stays below the threshold; 150 clamps to 100 and is hidden.
     */
    private fun isVisibleContinueWatchingItem(
        progressPercent: Int,
        positionSeconds: Int,
        playbackAuthorized: Boolean = true,
        canResume: Boolean = positionSeconds > 0,
    ): Boolean {
        return playbackAuthorized &&
            canResume &&
            positionSeconds > 0 &&
            progressPercent.coerceIn(0, 100) < ContinueWatchingCompletionThresholdPercent
    }

    /**
     * Runtime here is already in minutes, so 95 becomes "95m".
     */
    private fun Int.toRuntimeLabel(): String = "${this}m"

    /**
     * Converts seconds to whole minutes by truncation, so 5430 becomes "90m".
     */
    private fun Int.toMinutesLabel(): String = "${this / SecondsPerMinute}m"

    /**
     * Starts with a non-blank subtitle, then the remaining minutes when positive; 600 seconds left
     * gives "10m left", and 59 gives "0m left" because of integer division.
     */
    private fun buildContinueWatchingMetadata(
        subtitle: String?,
        remainingSeconds: Int?,
        runtimeSeconds: Int?,
    ): String {
        return buildList {
            subtitle?.takeIf { it.isNotBlank() }?.let(::add)
            if (remainingSeconds != null && remainingSeconds > 0) {
                add("${remainingSeconds / SecondsPerMinute}m left")
            }
            // Runtime is only shown when nothing else is available.
            if (isEmpty() && runtimeSeconds != null) {
                add(runtimeSeconds.toMinutesLabel())
            }
        }.joinToString(separator = "  |  ")
    }

    /**
     * The position modulo the number of placeholders cycles through them; with five entries,
     * position 7 picks entry 2.
     */
    private fun Int.toFallbackImage(): PlaceholderImage {
        val entries = PlaceholderImage.entries
        return entries[this % entries.size]
    }
}
