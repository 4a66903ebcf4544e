/*
 * Builds display strings for the movie details screen from a MovieDetailsUiModel by parsing its
 * free-text fields: info rows are found by case-insensitive label, and metadata is split on "|" or
 * "•". commercialInfoItems combines the resolved CTA, the customer action message and the PPV
 * options, and formats them with the private price and rental helpers.
 */
package com.quarirel.tv.feature.movie

import com.quarirel.tv.domain.model.MoviePpvOptions
import com.quarirel.tv.domain.model.MoviePpvPurchaseOption
import com.quarirel.tv.feature.commercial.CommercialCtaResolver
import com.quarirel.tv.feature.home.ContentCardUiModel
import java.util.Locale

/**
 * The age rating falls back to "U/A 13+", and "4K" and "HDR" are always added. "Dolby Audio" is
 * added only when the Audio row mentions dolby, and the list is cut to MaxPremiumBadges after
 * dedupe.
 */
internal fun premiumBadges(model: MovieDetailsUiModel): List<String> {
    val audio = model.info.firstOrNull { it.label.equals("Audio", true) }?.value.orEmpty()
    val dolbyAudio = audio.contains("dolby", true)
    return listOfNotNull(ageRatingLabel(model.metadata) ?: "U/A 13+", "4K", "HDR", if (dolbyAudio) "Dolby Audio" else null).distinct().take(MaxPremiumBadges)
}

// Cast names come from the "Cast" info row, separated by commas or pipes.
internal fun castNames(model: MovieDetailsUiModel): List<String> =
    model.info.firstOrNull { it.label.equals("Cast", true) }?.value?.split(",", "|")?.map { it.trim() }?.filter { it.isNotBlank() }?.distinct()?.take(MaxCastItems).orEmpty()

internal fun commercialInfoItems(model: MovieDetailsUiModel): List<MovieInfoUiModel> {
    val cta = CommercialCtaResolver.resolveMovie(model.customerAction, model.commercialOptions)
    val ppvOptions = model.commercialOptions.ppvOptions?.options.orEmpty()
    // distinctBy keeps only the first row for each label, ignoring case.
    return buildList {
        add(MovieInfoUiModel("Access", cta.label))
        model.customerAction.message.takeIf { it.isNotBlank() }?.let { add(MovieInfoUiModel("Status", it)) }
        // Only one option is shown: the recommended one, or otherwise the first.
        val option = ppvOptions.firstOrNull { it.recommended == true } ?: ppvOptions.firstOrNull()
        if (option != null) {
            add(MovieInfoUiModel("Quality", option.quality))
            add(MovieInfoUiModel("Price", priceLabel(option)))
            option.title?.takeIf { it.isNotBlank() }?.let { add(MovieInfoUiModel("Option", it)) }
        }
        model.commercialOptions.ppvOptions?.let { rentalDurationLabel(it) }?.let { add(MovieInfoUiModel("Rental", it)) }
    }.distinctBy { it.label.lowercase() }
}

private fun priceLabel(option: MoviePpvPurchaseOption): String {
    val currency = option.currency.ifBlank { "INR" }
    // Amounts are in minor units, so 14900 gives "INR 149" and 14950 gives "INR 149.50".
    return "$currency ${formatPrice(option.priceAmountMinor / 100.0)}"
}

private fun rentalDurationLabel(options: MoviePpvOptions): String? {
    val value = options.rentalDurationValue ?: return null
    val unit = options.rentalDurationUnit?.lowercase()?.trim().orEmpty()
    val suffix = when {
        unit.startsWith("day") -> if (value == 1) "day" else "days"
        unit.startsWith("hour") -> if (value == 1) "hour" else "hours"
        // A blank unit counts as hours, and an unknown unit is passed through, so 2 with "weeks"
        // gives "2 weeks".
        unit.isBlank() -> if (value == 1) "hour" else "hours"
        else -> unit
    }
    return "$value $suffix"
}

private fun formatPrice(value: Double): String = if (value % 1.0 == 0.0) value.toInt().toString() else "%.2f".format(Locale.US, value)

/**
 * Skips the first related movie unless that leaves nothing, so a one-item list is kept.
 */
internal fun recommendedMovies(model: MovieDetailsUiModel): List<ContentCardUiModel> = model.relatedMovies.drop(1).ifEmpty { model.relatedMovies }

internal fun tagline(model: MovieDetailsUiModel): String? {
    // With no period, the whole synopsis is used.
    val firstSentence = model.synopsis.substringBefore(".")
    return firstSentence.takeIf { it.isNotBlank() && it.length <= MaxTaglineLength }
}

private fun ageRatingLabel(metadata: String): String? = metadata.split("|", "•").map { it.trim() }.firstOrNull { it.contains("+") || it.contains("U/A", true) || it.contains("PG", true) }

/**
 * The whole segment must match, as in "120 min", "2h 15m" or "95mins".
 */
internal fun runtimeLabel(metadata: String): String? = metadata.split("|", "•").map { it.trim() }.firstOrNull { Regex("\\d+\\s*(h\\s*\\d+\\s*)?m(in)?s?", RegexOption.IGNORE_CASE).matches(it) }

/**
 * "ada lovelace king" gives "AL", and a blank name gives "Fiara".
 */
internal fun initials(name: String): String = name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercaseChar().toString() }.ifBlank { "Fiara" }
