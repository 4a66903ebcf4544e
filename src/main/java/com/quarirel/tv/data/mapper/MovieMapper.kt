/*
 * Turns a movie-details response, a catalog page and optional PPV offers into the immutable
 * details-screen model. `map` is the only entry point. It derives related titles from the catalog
 * page, then fills in metadata, image URLs, the entitlement flag and a labelled info list, handing
 * off to private extension mappers for the customer action, the PPV offers and each related item.
 * The shared helpers `buildMetadata` and `addIfPresent` skip absent or blank values, so those
 * values add nothing to the output. Related-item artwork is chosen by matching tokens against the
 * artwork's role and display name.
 */
package com.quarirel.tv.data.mapper

import com.quarirel.tv.data.dto.ArtworkDto
import com.quarirel.tv.data.dto.HomeDto
import com.quarirel.tv.data.dto.HomeItemDto
import com.quarirel.tv.data.dto.MovieCustomerActionDto
import com.quarirel.tv.data.dto.MovieDetailsDto
import com.quarirel.tv.data.dto.MoviePpvOptionsDto
import com.quarirel.tv.data.dto.MoviePpvPurchaseOptionDto
import com.quarirel.tv.domain.model.CustomerAction
import com.quarirel.tv.domain.model.MovieCommercialOptions
import com.quarirel.tv.domain.model.MovieDetailsContent
import com.quarirel.tv.domain.model.MovieInfoItem
import com.quarirel.tv.domain.model.MovieItem
import com.quarirel.tv.domain.model.MoviePpvOptions
import com.quarirel.tv.domain.model.MoviePpvPurchaseOption
import com.quarirel.tv.domain.model.PlaceholderImage

/**
 * Maps movie-details DTOs to the immutable screen content model.
 *
 * Image slot rules:
 * - [MovieDetailsContent.posterUrl] uses the card artwork.
 * - [MovieDetailsContent.backdropUrl] uses the banner artwork, then falls back to
 *   the card artwork.
 */
internal object MovieMapper {

    /**
     * Builds the full movie-details screen model.
     *
     * @param details movie-details DTO.
     * @param relatedSource catalog page whose items are used as related titles.
     * @param ppvOptions optional PPV purchase options; null when unavailable.
     */
    fun map(
        details: MovieDetailsDto,
        relatedSource: HomeDto,
        ppvOptions: MoviePpvOptionsDto?,
    ): MovieDetailsContent {
        // The current movie's fields feed metadata, synopsis and info rows, and its id is excluded
        // from the related list.
        val movie = details.movie
        // Items are flattened in section order, the current movie is removed and only the first
        // occurrence of each id is kept. Indices are assigned before the cap, so they run 0, 1, 2…
        // over the deduplicated list. Example: sections [m1, current, m2] and [m2, m3] give m1(0),
        // m2(1), m3(2).
        val relatedMovies = relatedSource
            .sections
            .flatMap { it.items }
            .filter { it.id != movie.id }
            .distinctBy { it.id }
            .mapIndexed { index, item -> item.toMovieItem(index) }
            .take(MaxRelatedMovies)

        // Content languages feed the "Languages" row without deduplication, while subtitle and
        // audio labels are deduplicated.
        val availableAudioLanguages = movie.contentLanguages.map { it.name }
        val subtitleLanguages = details.subtitleTracks.map { it.language.name }.distinct()
        val audioLanguages = details.audioTracks.map { it.label }.distinct()

        // Synopsis falls back to the short description and then to fixed text. The backdrop uses
        // the banner, else the card. The trailer counts as available if either a URL or an
        // external id exists. Entitlement is required only for the states purchase_required,
        // rent_required or locked, in any letter case; every other state yields false.
        return MovieDetailsContent(
            id = movie.id,
            title = movie.title,
            metadata = buildMetadata(
                productionYear = movie.productionYear,
                runtimeMinutes = movie.runtimeMinutes,
                ageRating = movie.ageRating?.name,
                genres = movie.genres.map { it.name },
            ),
            synopsis = movie.synopsis ?: movie.shortDescription ?: "More details will be available soon.",
            posterUrl = details.artwork.card?.deliveryUrl,
            backdropUrl = details.artwork.banner?.deliveryUrl
                ?: details.artwork.card?.deliveryUrl,
            trailerAvailable = details.trailer?.url != null || details.trailer?.externalId != null,
            customerAction = details.customerAction.toDomain(),
            commercialOptions = MovieCommercialOptions(
                ppvOptions = ppvOptions?.toDomain(),
            ),
            entitlementRequired =
                details.customerAction.state.equals("purchase_required", ignoreCase = true) ||
                    details.customerAction.state.equals("rent_required", ignoreCase = true) ||
                    details.customerAction.state.equals("locked", ignoreCase = true),
            info = buildList {
                // Rows appear in this fixed order, and each is skipped when its value is null or
                // blank. An empty list joins to "", so a movie without subtitles gets no
                // "Subtitles" row.
                addIfPresent("Year", movie.productionYear?.toString())
                // A runtime of 95 is shown as "95m".
                addIfPresent("Runtime", movie.runtimeMinutes?.let { "${it}m" })
                addIfPresent("Age Rating", movie.ageRating?.name)
                addIfPresent("Genres", movie.genres.joinToString { it.name })
                addIfPresent("Languages", availableAudioLanguages.joinToString())
                addIfPresent("Subtitles", subtitleLanguages.joinToString())
                addIfPresent("Audio", audioLanguages.joinToString())
                addIfPresent("Director", details.director?.name)
                // Only the first MaxVisibleCast names (6) are listed, comma-separated.
                addIfPresent(
                    "Cast",
                    details.cast.take(MaxVisibleCast).joinToString { it.displayName },
                )
            },
            relatedMovies = relatedMovies,
        )
    }

    /** Maps the customer action state for the movie. */
    private fun MovieCustomerActionDto.toDomain(): CustomerAction =
        CustomerAction(
            state = state,
            reason = reason,
            message = message,
        )

    /** Maps available PPV offers for the movie. */
    private fun MoviePpvOptionsDto.toDomain(): MoviePpvOptions =
        MoviePpvOptions(
            movieId = movieId,
            rentalDurationValue = rentalDurationValue,
            rentalDurationUnit = rentalDurationUnit,
            options = options.orEmpty().map { it.toDomain() },
        )

    /**
     * Maps one selectable PPV offer, preferring `isRecommended` over `recommended`
     * for the recommended flag.
     */
    private fun MoviePpvPurchaseOptionDto.toDomain(): MoviePpvPurchaseOption =
        MoviePpvPurchaseOption(
            accessType = accessType,
            quality = quality,
            priceAmountMinor = priceAmountMinor,
            currency = currency,
            title = title,
            description = description,
            recommended = isRecommended ?: recommended,
        )

    /**
     * An explicit posterUrl wins; otherwise the artwork is used only if it matches card or poster.
     * The backdrop tries the explicit URL, then banner/backdrop artwork, then card artwork. The
     * age rating is passed as null, so related-item metadata never includes one. The index picks a
     * rotating placeholder.
     */
    private fun HomeItemDto.toMovieItem(index: Int): MovieItem =
        MovieItem(
            id = id,
            title = title,
            metadata = buildMetadata(
                productionYear = productionYear,
                runtimeMinutes = runtimeMinutes,
                ageRating = null,
                genres = genres.orEmpty().map { it.name },
            ),
            image = fallbackImage(index),
            posterUrl = posterUrl ?: artwork?.takeIf(::isCardArtwork)?.deliveryUrl,
            backdropUrl = backdropUrl
                ?: artwork?.takeIf(::isBackdropArtwork)?.deliveryUrl
                ?: artwork?.takeIf(::isCardArtwork)?.deliveryUrl,
        )

    /** True when [artwork]'s role or display name marks it as a card/poster. */
    private fun isCardArtwork(artwork: ArtworkDto): Boolean =
        artwork.role.containsArtworkToken(CardArtworkToken) ||
            artwork.role.containsArtworkToken(PosterArtworkToken) ||
            artwork.displayName.containsArtworkToken(CardArtworkToken) ||
            artwork.displayName.containsArtworkToken(PosterArtworkToken)

    /** True when [artwork]'s role or display name marks it as a banner/backdrop. */
    private fun isBackdropArtwork(artwork: ArtworkDto): Boolean =
        artwork.role.containsArtworkToken(BannerArtworkToken) ||
            artwork.role.containsArtworkToken(BackdropArtworkToken) ||
            artwork.displayName.containsArtworkToken(BannerArtworkToken) ||
            artwork.displayName.containsArtworkToken(BackdropArtworkToken)

    /** Case-insensitive token match that tolerates kebab/snake/space-case vocabulary. */
    private fun String?.containsArtworkToken(token: String): Boolean {
        // Both separators become underscores before a substring check. For example, "Hero-Banner"
        // becomes "hero_banner", which contains "banner". A null receiver gives false.
        val normalized = this?.lowercase()?.replace("-", "_")?.replace(" ", "_")
        return normalized?.contains(token) == true
    }

    /**
     * Joins the present parts with "  |  ". Example: 2021, 95, "PG", [Drama, Crime, Thriller,
     * Mystery] gives "2021  |  95m  |  PG  |  Drama / Crime / Thriller". With no parts present,
     * the result is an empty string.
     */
    private fun buildMetadata(
        productionYear: Int?,
        runtimeMinutes: Int?,
        ageRating: String?,
        genres: List<String>,
    ): String =
        buildList {
            productionYear?.let { add(it.toString()) }
            runtimeMinutes?.let { add("${it}m") }
            // A blank rating is dropped, but blank genre names are not filtered.
            ageRating?.takeIf { it.isNotBlank() }?.let { add(it) }
            genres.take(GenreMetadataLimit).takeIf { it.isNotEmpty() }?.let { add(it.joinToString(" / ")) }
        }.joinToString("  |  ")

    private fun MutableList<MovieInfoItem>.addIfPresent(
        label: String,
        value: String?,
    ) {
        // The label is added only when a non-blank value exists, so callers can pass joined lists
        // or nullable fields directly.
        value?.takeIf { it.isNotBlank() }?.let {
            add(MovieInfoItem(label = label, value = it))
        }
    }

    /**
     * The modulo cycles through the placeholder entries, so the index equal to their count maps
     * back to the first entry. This requires PlaceholderImage to have at least one entry.
     */
    private fun fallbackImage(index: Int): PlaceholderImage =
        PlaceholderImage.entries[index % PlaceholderImage.entries.size]
}

/**
 * Caps the related list after deduplication and exclusion of the current movie.
 */
private const val MaxRelatedMovies = 12
private const val MaxVisibleCast = 6
private const val GenreMetadataLimit = 3

/**
 * Tokens are lowercase and free of separators, matching the normalized form produced by
 * containsArtworkToken.
 */
private const val CardArtworkToken = "card"
private const val PosterArtworkToken = "poster"
private const val BannerArtworkToken = "banner"
private const val BackdropArtworkToken = "backdrop"
