/*
 * Turns a series details response, a homepage used as a source of related titles, and optional
 * purchase options into the screen model for a series. Metadata lines join year, status, age
 * rating and genres with a fixed separator. Seasons and episodes are sorted with unnumbered
 * entries last. Image URLs come from fallback chains that prefer explicit URL fields, then
 * TV-targeted artwork, then the first artwork entry. Purchase data is copied field by field into
 * domain types, with each nested list defaulting to empty.
 */
package com.quarirel.tv.data.mapper

import com.google.gson.JsonElement
import com.quarirel.tv.data.dto.ArtworkDto
import com.quarirel.tv.data.dto.CommercialOptionDto
import com.quarirel.tv.data.dto.EpisodeCommercialOptionsDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.HomeItemDto
import com.quarirel.tv.data.dto.SeasonCommercialOptionsDto
import com.quarirel.tv.data.dto.SeriesDetailsDto
import com.quarirel.tv.data.dto.SeriesEpisodeDto
import com.quarirel.tv.data.dto.SeriesPurchaseOptionsDto
import com.quarirel.tv.data.dto.SeriesQualityPurchaseOptionDto
import com.quarirel.tv.data.dto.SeriesSeasonDto
import com.quarirel.tv.domain.model.CommercialOption
import com.quarirel.tv.domain.model.EpisodeCommercialOptions
import com.quarirel.tv.domain.model.MovieInfoItem
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.domain.model.SeasonCommercialOptions
import com.quarirel.tv.domain.model.SeriesCommercialOptions
import com.quarirel.tv.domain.model.SeriesDetailsContent
import com.quarirel.tv.domain.model.SeriesEpisode
import com.quarirel.tv.domain.model.SeriesItem
import com.quarirel.tv.domain.model.SeriesQualityPurchaseOption
import com.quarirel.tv.domain.model.SeriesSeason

private const val BackdropArtworkToken = "backdrop"
private const val BannerArtworkToken = "banner"
private const val CardArtworkToken = "card"
/**
 * At most this many genre names go into a metadata line.
 */
private const val GenreMetadataLimit = 3
/**
 * Only this many leading cast members are listed in the Cast row.
 */
private const val MaxVisibleCast = 6
private const val PosterArtworkToken = "poster"

object SeriesMapper {
    fun map(
        details: SeriesDetailsDto,
        relatedSource: HomeDto,
        purchaseOptions: SeriesPurchaseOptionsDto?,
    ): SeriesDetailsContent {
        val genres = details.genres.orEmpty().map { it.name }
        // Duplicate language names appear once in the Languages and Subtitles rows.
        val languages = details.contentLanguages.orEmpty().map { it.name }.distinct()
        // Related titles come from the first homepage section whose id or title mentions series,
        // show or related, ignoring case. The series itself is removed before indexing, so
        // placeholders start at index 0. No matching section gives an empty list.
        val relatedItems =
            relatedSource.sections
                .firstOrNull { section ->
                    "${section.id} ${section.title}".lowercase().let { text ->
                        text.contains("series") ||
                            text.contains("show") ||
                            text.contains("related")
                    }
                }
                ?.items
                .orEmpty()
                .asSequence()
                .filter { item -> item.id != details.id }
                .mapIndexed { index, item -> item.toSeriesItem(index) }
                .toList()

        return SeriesDetailsContent(
            id = details.id,
            title = details.title,
            metadata = buildMetadata(
                year = yearLabel(details),
                status = details.seriesStatus,
                ageRating = details.ageRating?.name,
                genres = genres,
            ),
            synopsis = details.synopsis
                ?: details.shortDescription
                ?: "More details will be available soon.",
            posterUrl = bestArtworkUrl(details.cardArtwork),
            backdropUrl = bestArtworkUrl(details.bannerArtwork) ?: bestArtworkUrl(details.cardArtwork),
            resumeAvailable = details.seasons.orEmpty().any { season ->
                season.episodes.orEmpty().any {
                    // Resume is offered when any episode of any season is authorized or playable;
                    // no seasons or episodes gives false.
                    it.playbackAuthorized == true || it.canPlay == true
                }
            },
            commercialOptions = purchaseOptions?.toDomain(),
            info = buildList {
                // Rows with a null or blank value are skipped, so a missing director or empty cast
                // adds nothing; the Audio row always appears because its value is a literal.
                addIfPresent("Director", details.director?.name)
                addIfPresent("Cast", details.cast.orEmpty().take(MaxVisibleCast).joinToString { it.displayName })
                addIfPresent("Languages", languages.joinToString())
                // Built from the same language list as Languages, so both rows appear together or
                // not at all.
                addIfPresent("Subtitles", languages.joinToString().ifBlank { null })
                addIfPresent("Audio", "Dolby Atmos")
            },
            seasons = details.seasons.orEmpty()
                .sortedWith(compareBy<SeriesSeasonDto>({ it.displayOrder ?: Int.MAX_VALUE }, { it.seasonNumber ?: Int.MAX_VALUE }))
                .map { it.toSeason() },
            relatedSeries = relatedItems,
        )
    }

    /**
     * Copies fields unchanged and maps each nested list, a null list becoming empty.
     */
    private fun SeriesPurchaseOptionsDto.toDomain(): SeriesCommercialOptions =
        SeriesCommercialOptions(
            seriesId = seriesId,
            monetizationMode = monetizationMode,
            purchaseType = purchaseType,
            playbackStarts = playbackStarts,
            rentalDuration = rentalDuration,
            rentalDurationValue = rentalDurationValue,
            rentalDurationUnit = rentalDurationUnit,
            offlineDownloadAllowed = offlineDownloadAllowed,
            playbackAuthorized = playbackAuthorized,
            canPlay = canPlay,
            owned = owned,
            hasEntitlement = hasEntitlement,
            currency = currency,
            availableQualities = availableQualities.orEmpty().map { it.toDomain() },
            qualities = qualities.orEmpty().map { it.toDomain() },
            options = options.orEmpty().map { it.toDomain() },
            prices = prices,
            subscriptionPlans = subscriptionPlans.orEmpty().map { it.toDomain() },
            seriesOptions = seriesOptions.orEmpty().map { it.toDomain() },
            seasonOptions = seasonOptions.orEmpty().map { it.toDomain() },
            episodeOptions = episodeOptions.orEmpty().map { it.toDomain() },
        )

    /**
     * The explicit isRecommended flag wins; recommended is used only when it is null.
     */
    private fun SeriesQualityPurchaseOptionDto.toDomain(): SeriesQualityPurchaseOption =
        SeriesQualityPurchaseOption(
            quality = quality,
            priceAmountMinor = priceAmountMinor,
            amountMinor = amountMinor,
            price = price,
            currency = currency,
            recommended = isRecommended ?: recommended,
            displayOrder = displayOrder,
            purchaseType = purchaseType,
            offlineDownloadAllowed = offlineDownloadAllowed,
        )

    /**
     * Same recommended precedence as the quality option; other fields pass through as received.
     */
    private fun CommercialOptionDto.toDomain(): CommercialOption =
        CommercialOption(
            id = id,
            title = title,
            name = name,
            label = label,
            description = description,
            planName = planName,
            purchaseType = purchaseType,
            accessType = accessType,
            optionType = optionType,
            quality = quality,
            priceAmountMinor = priceAmountMinor,
            amountMinor = amountMinor,
            totalAmountMinor = totalAmountMinor,
            price = price,
            currency = currency,
            included = included,
            owned = owned,
            hasEntitlement = hasEntitlement,
            playbackAuthorized = playbackAuthorized,
            canPlay = canPlay,
            recommended = isRecommended ?: recommended,
            displayOrder = displayOrder,
            rentalDuration = rentalDuration,
            rentalDurationValue = rentalDurationValue,
            rentalDurationUnit = rentalDurationUnit,
        )

    private fun SeasonCommercialOptionsDto.toDomain(): SeasonCommercialOptions =
        SeasonCommercialOptions(
            seasonId = seasonId,
            seasonNumber = seasonNumber,
            title = title,
            options = options.orEmpty().map { it.toDomain() },
            purchaseOptions = purchaseOptions.orEmpty().map { it.toDomain() },
            rentalOptions = rentalOptions.orEmpty().map { it.toDomain() },
        )

    /**
     * Mirrors the season mapping, adding episode and season numbers.
     */
    private fun EpisodeCommercialOptionsDto.toDomain(): EpisodeCommercialOptions =
        EpisodeCommercialOptions(
            episodeId = episodeId,
            episodeNumber = episodeNumber,
            seasonNumber = seasonNumber,
            title = title,
            options = options.orEmpty().map { it.toDomain() },
            purchaseOptions = purchaseOptions.orEmpty().map { it.toDomain() },
            rentalOptions = rentalOptions.orEmpty().map { it.toDomain() },
        )

    /**
     * Title falls back from displayTitle to title to "Season N" to "Season". The count label
     * prefers the API count, so episodeCount 10 with 8 listed episodes gives "10 Episodes".
     * Episodes sort by number with unnumbered ones last, ties keeping their order.
     */
    private fun SeriesSeasonDto.toSeason(): SeriesSeason =
        SeriesSeason(
            id = id,
            title = displayTitle ?: title ?: seasonNumber?.let { "Season $it" } ?: "Season",
            episodeCount = episodeCount?.let { "$it Episodes" }
                ?: "${episodes.orEmpty().size} Episodes",
            episodes = episodes.orEmpty()
                .sortedBy { it.episodeNumber ?: Int.MAX_VALUE }
                .map { it.toEpisode() },
        )

    /**
     * Metadata joins only present parts, e.g. episode 3 at 42 minutes gives "Episode 3  |  42m",
     * neither gives "". The image is the first non-null of the direct URL fields, then
     * delivery_url inside the landscape, banner, thumbnail and poster JSON, then the artwork
     * lists. Progress becomes Int clamped to 0..100, e.g. 130 gives 100. Without isPremium, an
     * episode is premium only when canPlay and playbackAuthorized are both false. canPlay is true
     * if either is true.
     */
    private fun SeriesEpisodeDto.toEpisode(): SeriesEpisode =
        SeriesEpisode(
            id = id,
            episodeNumber = episodeNumber,
            title = displayTitle ?: title ?: episodeNumber?.let { "Episode $it" } ?: "Episode",
            runtime = runtimeMinutes?.let { "${it}m" },
            airDate = airDate,
            metadata = listOfNotNull(
                episodeNumber?.let { "Episode $it" },
                runtimeMinutes?.let { "${it}m" },
            ).joinToString("  |  "),
            synopsis = synopsis ?: shortDescription ?: "",
            imageUrl = landscapeUrl
                ?: bannerUrl
                ?: thumbnailUrl
                ?: deliveryUrl(landscape)
                ?: deliveryUrl(banner)
                ?: deliveryUrl(thumbnail)
                ?: deliveryUrl(poster)
                ?: bestArtworkUrl(bannerArtwork)
                ?: bestArtworkUrl(artwork)
                ?: bestArtworkUrl(cardArtwork),
            progressPercent = progressPercent?.toInt()?.coerceIn(0, 100),
            isNew = isNew == true,
            isPremium = isPremium ?: (canPlay == false && playbackAuthorized == false),
            canPlay = canPlay == true || playbackAuthorized == true,
        )

    /**
     * Related rows carry only year and genres as metadata. Poster and backdrop use the
     * explicit-URL-then-artwork-role fallback.
     */
    private fun HomeItemDto.toSeriesItem(index: Int): SeriesItem =
        SeriesItem(
            id = id,
            title = title,
            metadata = buildMetadata(
                year = productionYear?.toString(),
                status = null,
                ageRating = null,
                genres = genres?.map { it.name }.orEmpty(),
            ),
            image = PlaceholderImage.entries[index % PlaceholderImage.entries.size],
            posterUrl = posterUrl
                ?: artwork?.takeIf { it.isCardArtwork() }?.deliveryUrl,
            backdropUrl = backdropUrl
                ?: artwork?.takeIf { it.isBackdropArtwork() }?.deliveryUrl
                ?: artwork?.takeIf { it.isCardArtwork() }?.deliveryUrl,
        )

    /**
     * Differing years give a range, e.g. 2015 and 2019 give "2015-2019". Equal years or no end
     * give the start alone. A missing start gives null even with an end year.
     */
    private fun yearLabel(dto: SeriesDetailsDto): String? = when {
        dto.startYear != null && dto.endYear != null && dto.startYear != dto.endYear ->
            "${dto.startYear}-${dto.endYear}"

        dto.startYear != null -> dto.startYear.toString()
        else -> null
    }

    /**
     * Blank parts are dropped and status gets an upper-case first letter, e.g. "2019", "ended",
     * "16+" and four genres give "2019  |  Ended  |  16+  |  Drama / Crime / Mystery".
     */
    private fun buildMetadata(
        year: String?,
        status: String?,
        ageRating: String?,
        genres: List<String>,
    ): String = buildList {
        year?.takeIf { it.isNotBlank() }?.let(::add)
        status?.takeIf { it.isNotBlank() }?.replaceFirstChar { it.uppercase() }?.let(::add)
        ageRating?.takeIf { it.isNotBlank() }?.let(::add)
        genres.take(GenreMetadataLimit).takeIf { it.isNotEmpty() }?.joinToString(" / ")?.let(::add)
    }.joinToString("  |  ")

    /**
     * Adds a labelled row only when the value has non-whitespace text.
     */
    private fun MutableList<MovieInfoItem>.addIfPresent(label: String, value: String?) {
        if (!value.isNullOrBlank()) add(MovieInfoItem(label = label, value = value))
    }

    /**
     * Prefers the first entry targeted at "tv", ignoring case, else the first entry. A TV entry
     * without a URL falls through to the first entry's URL, and a null or empty list gives null.
     */
    private fun bestArtworkUrl(artworks: List<ArtworkDto>?): String? {
        val source = artworks.orEmpty()
        return source.firstOrNull { it.deviceTarget.equals("tv", ignoreCase = true) }?.deliveryUrl
            ?: source.firstOrNull()?.deliveryUrl
    }

    /**
     * Same TV-first choice, limited to entries marked card or poster.
     */
    private fun bestCardArtworkUrl(artworks: List<ArtworkDto>?): String? {
        val source = artworks.orEmpty().filter { it.isCardArtwork() }
        return source.firstOrNull { it.deviceTarget.equals("tv", ignoreCase = true) }?.deliveryUrl
            ?: source.firstOrNull()?.deliveryUrl
    }

    /**
     * Same TV-first choice, limited to banner or backdrop entries.
     */
    private fun bestBannerArtworkUrl(artworks: List<ArtworkDto>?): String? {
        val source = artworks.orEmpty().filter { it.isBackdropArtwork() }
        return source.firstOrNull { it.deviceTarget.equals("tv", ignoreCase = true) }?.deliveryUrl
            ?: source.firstOrNull()?.deliveryUrl
    }

    /**
     * Checks role and displayName alike, so a displayName "Key Poster" qualifies with no role.
     */
    private fun ArtworkDto.isCardArtwork(): Boolean =
        role.containsArtworkToken(CardArtworkToken) ||
            role.containsArtworkToken(PosterArtworkToken) ||
            displayName.containsArtworkToken(CardArtworkToken) ||
            displayName.containsArtworkToken(PosterArtworkToken)

    /**
     * A role "Hero-Banner" becomes "hero_banner" and so contains "banner".
     */
    private fun ArtworkDto.isBackdropArtwork(): Boolean =
        role.containsArtworkToken(BannerArtworkToken) ||
            role.containsArtworkToken(BackdropArtworkToken) ||
            displayName.containsArtworkToken(BannerArtworkToken) ||
            displayName.containsArtworkToken(BackdropArtworkToken)

    // Normalises "-" and " " to "_" before matching the token.
    private fun String?.containsArtworkToken(token: String): Boolean =
        this?.lowercase()?.replace("-", "_")?.replace(" ", "_")?.contains(token) == true

    /**
     * A missing element, non-object value, absent member or JSON null gives null.
     */
    private fun deliveryUrl(element: JsonElement?): String? =
        (element?.takeIf { it.isJsonObject }?.asJsonObject?.get("delivery_url")
            ?.takeIf { !it.isJsonNull })
            ?.asString
}
