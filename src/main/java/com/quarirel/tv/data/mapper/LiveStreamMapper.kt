package com.quarirel.tv.data.mapper

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quarirel.tv.data.dto.LiveEventDetailsDto
import com.quarirel.tv.data.dto.LiveEventDto
import com.quarirel.tv.data.dto.LiveEventsDto
import com.quarirel.tv.domain.model.LiveEventDetailsContent
import com.quarirel.tv.domain.model.LiveEventItem
import com.quarirel.tv.domain.model.LiveEventPurchaseOption
import com.quarirel.tv.domain.model.LiveEventsPage
import kotlin.math.roundToLong

/**
 * Used only when pagination gives a total item count but no per-page or page size.
 */
private const val DefaultPageSize = 20

object LiveStreamMapper {
    /**
     * The event list is taken from the first non-null of five alternative fields; every list is
     * mapped, events without an id are dropped, and duplicates are removed by id.
     */
    fun mapPage(dto: LiveEventsDto): LiveEventsPage {
        val events = dto.events
            ?: dto.items
            ?: dto.results
            ?: dto.liveEvents
            ?: dto.dataItems
        val featured = dto.featured.orEmpty().mapNotNull(::toDomain).distinctBy { it.id }
        val pagination = dto.pagination ?: dto.meta
        // Prefers an explicit page count; otherwise it rounds total items divided by page size up,
        // so 45 items at 20 per page give (44 / 20) + 1 = 3, 40 items give 2 and 0 items give 0;
        // with no pagination at all the page count is 1.
        val total = pagination?.totalPages
            ?: if (pagination != null) {
                val totalItems = pagination.total
                if (totalItems != null) {
                    val perPage = pagination.perPage ?: pagination.pageSize ?: DefaultPageSize
                    if (totalItems == 0) 0 else ((totalItems - 1) / perPage) + 1
                } else {
                    1
                }
            } else {
                1
            }
        // The raw hero JSON is parsed and mapped first; if that yields no event, the first
        // featured event becomes the hero.
        return LiveEventsPage(
            hero = toLiveEventOrNull(dto.hero)?.let(::toDomain) ?: featured.firstOrNull(),
            allEvents = events.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            featured = featured,
            liveNow = dto.liveNow.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            upcoming = dto.upcoming.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            recentlyEnded = dto.recentlyEnded.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            replays = dto.replays.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            recommended = dto.recommended.orEmpty().mapNotNull(::toDomain).distinctBy { it.id },
            categories = dto.categories.orEmpty().mapNotNull(::toLabel).distinct(),
            page = pagination?.page ?: 1,
            totalPages = total
        )
    }

    /**
     * The event comes from the nested event or details object, or else from the detail's own
     * top-level fields, and then its empty fields are filled from detail-level data.
     */
    fun mapDetails(detail: LiveEventDetailsDto): LiveEventDetailsContent {
        val eventDto = detail.event ?: detail.details ?: directEvent(detail)
        val playback = asObjectOrNull(detail.playback)
        val classificationObject = asObjectOrNull(detail.classification)
        val fallbackQualities = (detail.availableQualities ?: detail.qualities).orEmpty()
            .mapNotNull(::toLabel)
        // This placeholder is used only when no id can be found; its id is empty, and its other
        // values come from the detail-level fields.
        val baseEvent = toDomain(eventDto) ?: LiveEventItem(
            id = "",
            title = detail.title.orEmpty().ifBlank { "Live Stream" },
            synopsis = detail.synopsis
                ?: detail.shortDescription
                ?: "Live stream details will be available soon.",
            status = detail.status.orEmpty().ifBlank { "scheduled" },
            schedule = scheduleLabel(detail.schedule),
            posterUrl = null,
            backdropUrl = null,
            tvBannerUrl = null,
            genres = lookupList(classificationObject, "genres"),
            languages = lookupList(classificationObject, "languages"),
            countries = lookupList(classificationObject, "countries"),
            categories = lookupList(classificationObject, "collections", "categories"),
            tags = stringList(classificationObject, "tags"),
            qualities = fallbackQualities,
            viewerCount = detail.viewerCount ?: viewerCount(playback),
            canWatch = canWatchFlag(detail.playback),
            requiresPurchase = requiresPurchaseFlag(playback) || requiresPpvAccess(detail.monetization),
            purchaseOptions = toLivePurchaseOptions(detail.monetization)
        )
        // Empty fields of the event are completed from the detail-level data.
        val detailedEvent = baseEvent.copy(
            genres = baseEvent.genres.ifEmpty { lookupList(classificationObject, "genres") },
            languages = baseEvent.languages.ifEmpty { lookupList(classificationObject, "languages") },
            countries = baseEvent.countries.ifEmpty { lookupList(classificationObject, "countries") },
            categories = baseEvent.categories.ifEmpty { lookupList(classificationObject, "collections", "categories") },
            tags = baseEvent.tags.ifEmpty { stringList(classificationObject, "tags") },
            qualities = baseEvent.qualities.ifEmpty { fallbackQualities },
            canWatch = baseEvent.canWatch ?: canWatchFlag(detail.playback),
            requiresPurchase = baseEvent.requiresPurchase || requiresPurchaseFlag(playback) ||
                requiresPpvAccess(detail.monetization),
            purchaseOptions = baseEvent.purchaseOptions.ifEmpty { toLivePurchaseOptions(detail.monetization) }
        )
        // Related events come from the first non-null of three lists; the current event is removed
        // by id, but a placeholder's empty id matches nothing because mapped events always have a
        // non-blank id.
        val recommendedEvents = (detail.relatedLiveStreams
            ?: detail.related
            ?: detail.recommended
            ?: emptyList())
            .mapNotNull(::toDomain)
            .filter { it.id != baseEvent.id }
            .distinctBy { it.id }
        return LiveEventDetailsContent(
            event = detailedEvent,
            related = recommendedEvents
        )
    }

    private fun directEvent(detail: LiveEventDetailsDto): LiveEventDto {
        return LiveEventDto(
            id = detail.id,
            publicId = detail.publicId,
            slug = detail.slug,
            title = detail.title,
            shortDescription = detail.shortDescription ?: detail.tagline,
            synopsis = detail.synopsis,
            status = detail.status,
            schedule = detail.schedule,
            tvCardArtwork = detail.tvCardArtwork,
            artwork = detail.artwork,
            cardArtwork = detail.cardArtwork,
            bannerArtwork = detail.bannerArtwork,
            tvBannerArtwork = detail.tvBannerArtwork,
            tvCardUrl = detail.tvCardUrl,
            cardUrl = detail.cardUrl,
            posterUrl = detail.posterUrl,
            thumbnailUrl = detail.thumbnailUrl,
            bannerUrl = detail.bannerUrl,
            backdropUrl = detail.backdropUrl,
            tvBannerUrl = detail.tvBannerUrl,
            monetization = detail.monetization,
            playbackSummary = detail.playback,
            playback = detail.playback,
            availableQualities = detail.availableQualities ?: detail.qualities,
            viewerCount = detail.viewerCount
        )
    }

    /**
     * Returns null when none of the six id fields is non-blank, which drops the event from every
     * list built here.
     */
    private fun toDomain(source: LiveEventDto): LiveEventItem? {
        val sourceId = firstNonBlank(
            source.id,
            source.uuid,
            source.eventId,
            source.liveEventId,
            source.publicId,
            source.slug
        ) ?: return null
        // The playback summary is preferred over playback for viewer count and purchase flags.
        val playbackDetails = asObjectOrNull(source.playbackSummary ?: source.playback)
        val qualities = source.availableQualities.orEmpty()
            .mapNotNull(::toLabel)
        // Defaults fill a missing title, synopsis and status; card URLs go TV card, card, named
        // artwork, poster, thumbnail, while the TV banner prefers TV-specific sources before the
        // ordinary backdrop and banner.
        return LiveEventItem(
            id = sourceId,
            title = source.title.orEmpty().ifBlank { "Live Stream" },
            synopsis = source.synopsis
                ?: source.shortDescription
                ?: "Live stream details will be available soon.",
            status = firstNonBlank(source.status, source.lifecycle).orEmpty().ifBlank { "scheduled" },
            schedule = scheduleLabel(source),
            posterUrl = firstNonBlank(
                source.tvCardUrl,
                extractCardArtworkUrl(source.tvCardArtwork),
                source.cardUrl,
                extractCardArtworkUrl(source.cardArtwork),
                extractNamedCardArtworkUrl(source.artwork),
                source.posterUrl,
                source.thumbnailUrl
            ),
            backdropUrl = firstNonBlank(
                source.backdropUrl,
                source.bannerUrl,
                extractBannerArtworkUrl(source.bannerArtwork)
            ),
            tvBannerUrl = firstNonBlank(
                source.tvBannerUrl,
                extractBannerArtworkUrl(source.tvBannerArtwork),
                source.backdropUrl,
                source.bannerUrl,
                extractBannerArtworkUrl(source.bannerArtwork)
            ),
            genres = source.genres.orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) },
            languages = (source.languages ?: source.contentLanguages).orEmpty()
                .mapNotNull { it.name?.takeIf(String::isNotBlank) },
            countries = (source.countries ?: source.countriesOfOrigin).orEmpty()
                .mapNotNull { it.name?.takeIf(String::isNotBlank) },
            categories = source.categories.orEmpty().mapNotNull(::toLabel),
            tags = source.tags.orEmpty().filter(String::isNotBlank),
            qualities = qualities,
            viewerCount = source.viewerCount ?: viewerCount(playbackDetails),
            canWatch = canWatchFlag(source.playbackSummary ?: source.playback),
            requiresPurchase = requiresPurchaseFlag(playbackDetails) || requiresPpvAccess(source.monetization),
            purchaseOptions = toLivePurchaseOptions(source.monetization)
        )
    }

    /**
     * Start and end are taken from direct fields first, then from the schedule object, then from
     * the window object.
     */
    private fun scheduleLabel(source: LiveEventDto): String? {
        val schedule = asObjectOrNull(source.schedule)
        val window = asObjectOrNull(source.window)
        val start = firstNonBlank(
            source.scheduledStart,
            source.startsAt,
            source.actualStart,
            stringValue(schedule, "scheduled_start", "starts_at", "start_time"),
            stringValue(window, "scheduled_start", "starts_at", "start_time")
        )
        val end = firstNonBlank(
            source.scheduledEnd,
            source.expectedEnd,
            source.endsAt,
            source.actualEnd,
            stringValue(schedule, "scheduled_end", "expected_end", "ends_at", "end_time"),
            stringValue(window, "expected_end", "scheduled_end", "ends_at", "end_time")
        )
        // distinct collapses a start and end that format to the same text into one value; with
        // neither present the label is null rather than empty.
        return listOfNotNull(start?.friendlyDate(), end?.friendlyDate())
            .distinct()
            .joinToString(" - ")
            .takeIf { it.isNotBlank() }
    }

    /**
     * Reads a hero given as raw JSON, unwrapping an event, item or data object when present;
     * anything other than a JSON object yields null.
     */
    private fun toLiveEventOrNull(element: JsonElement?): LiveEventDto? {
        val root = asObjectOrNull(element) ?: return null
        val source = firstObject(root, "event", "item", "data") ?: root
        return LiveEventDto(
            id = stringValue(source, "id"),
            uuid = stringValue(source, "uuid"),
            eventId = stringValue(source, "event_id"),
            liveEventId = stringValue(source, "live_event_id"),
            publicId = stringValue(source, "public_id"),
            slug = stringValue(source, "slug"),
            title = stringValue(source, "title"),
            shortDescription = stringValue(source, "short_description", "description"),
            synopsis = stringValue(source, "synopsis"),
            status = stringValue(source, "status"),
            lifecycle = stringValue(source, "lifecycle"),
            scheduledStart = stringValue(source, "scheduled_start", "starts_at"),
            expectedEnd = stringValue(source, "expected_end", "scheduled_end", "ends_at"),
            artwork = source.get("artwork"),
            cardArtwork = source.get("card_artwork"),
            bannerArtwork = source.get("banner_artwork"),
            tvCardArtwork = source.get("tv_card_artwork") ?: source.get("tv_card"),
            tvBannerArtwork = source.get("tv_banner_artwork"),
            tvCardUrl = stringValue(source, "tv_card_url"),
            cardUrl = stringValue(source, "card_url", "poster_url", "thumbnail_url"),
            posterUrl = stringValue(source, "poster_url"),
            thumbnailUrl = stringValue(source, "thumbnail_url"),
            bannerUrl = stringValue(source, "banner_url", "backdrop_url"),
            backdropUrl = stringValue(source, "backdrop_url"),
            tvBannerUrl = stringValue(source, "tv_banner_url")
        )
    }

    /**
     * Accepts a bare URL string or an object, reading the first non-blank card-style URL key.
     */
    private fun extractCardArtworkUrl(element: JsonElement?): String? {
        return extractArtworkUrl(
            element,
            "delivery_url",
            "deliveryUrl",
            "url",
            "secure_url",
            "src",
            "tv_url",
            "image_url",
            "card_url",
            "poster_url",
            "thumbnail_url"
        )
    }

    /**
     * Reads an artwork object holding named sub-artworks, preferring tv_card, then card, poster
     * and thumbnail.
     */
    private fun extractNamedCardArtworkUrl(element: JsonElement?): String? {
        val source = asObjectOrNull(element) ?: return null
        return firstNonBlank(
            extractCardArtworkUrl(source.get("tv_card")),
            extractCardArtworkUrl(source.get("card")),
            extractCardArtworkUrl(source.get("poster")),
            extractCardArtworkUrl(source.get("thumbnail"))
        )
    }

    /**
     * Same as the card reader, but ends with banner and backdrop URL keys.
     */
    private fun extractBannerArtworkUrl(element: JsonElement?): String? {
        return extractArtworkUrl(
            element,
            "delivery_url",
            "deliveryUrl",
            "url",
            "secure_url",
            "src",
            "tv_url",
            "image_url",
            "banner_url",
            "backdrop_url"
        )
    }

    /**
     * A primitive is taken as the URL itself, an object is searched by the given keys in order,
     * and arrays give null.
     */
    private fun extractArtworkUrl(element: JsonElement?, vararg urlKeys: String): String? {
        if (element == null || element.isJsonNull) return null
        if (element.isJsonPrimitive) {
            return runCatching { element.asString }.getOrNull()?.takeIf(String::isNotBlank)
        }
        val source = asObjectOrNull(element) ?: return null
        return stringValue(source, *urlKeys)
    }

    /**
     * Stays null when no key is present, so callers can tell unknown from false; the first key
     * holding a primitive decides the result.
     */
    private fun canWatchFlag(element: JsonElement?): Boolean? {
        return booleanValue(
            asObjectOrNull(element),
            "can_watch",
            "canWatch",
            "playback_allowed",
            "playbackAllowed",
            "authorized",
            "entitled"
        )
    }

    /**
     * A missing flag counts as not requiring purchase.
     */
    private fun requiresPurchaseFlag(root: JsonObject?): Boolean {
        return booleanValue(
            root,
            "requires_purchase",
            "requiresPurchase",
            "purchase_required",
            "purchaseRequired"
        ) == true
    }

    /**
     * True only when the access model reads "ppv", ignoring case.
     */
    private fun requiresPpvAccess(element: JsonElement?): Boolean {
        val accessModel = stringValue(asObjectOrNull(element), "access_model", "accessModel", "mode")
        return accessModel?.equals("ppv", ignoreCase = true) == true
    }

    /**
     * Viewer counts may be numbers or numeric strings, under any of five keys.
     */
    private fun viewerCount(element: JsonElement?): Int? {
        return intValue(
            asObjectOrNull(element),
            "viewer_count",
            "viewers",
            "current_viewers",
            "concurrent_viewers",
            "active_viewers"
        )
    }

    /**
     * Looks in a nested purchase configuration when one exists, otherwise in the monetization
     * root; the currency falls back from the configuration to the root and then to "INR".
     */
    private fun toLivePurchaseOptions(element: JsonElement?): List<LiveEventPurchaseOption> {
        val root = asObjectOrNull(element) ?: return emptyList()
        val configuration = firstObject(root, "ppv", "ppv_configuration", "purchase", "purchase_configuration") ?: root
        val defaultCurrency = stringValue(configuration, "currency")
            ?.takeIf(String::isNotBlank)
            ?: stringValue(root, "currency")?.takeIf(String::isNotBlank)
            ?: "INR"
        val durationLabel = rentalDurationLabel(configuration)
        // Keeps options that are not explicitly disabled and have a price; when none remain, a
        // configuration that itself carries a price becomes the single option.
        val options = optionObjects(configuration)
            .filter { option ->
                booleanValue(option, "enabled", "available", "active") != false &&
                    priceAmountMinor(option) != null
            }
            .ifEmpty {
                listOfNotNull(configuration.takeIf { priceAmountMinor(it) != null })
            }
        // Quality and purchase type fall back from the option to the configuration and then to
        // "auto" and "rent"; without an id the key is generated, such as "live:1080p:19900".
        return options.mapNotNull { option ->
            val amountMinor = priceAmountMinor(option) ?: return@mapNotNull null
            val quality = stringValue(option, "quality", "resolution", "label", "name")
                .orEmpty()
                .ifBlank { stringValue(configuration, "quality", "resolution", "default_quality", "selected_quality").orEmpty() }
                .ifBlank { "auto" }
            val purchaseType = stringValue(option, "purchase_type", "access_type", "option_type")
                .orEmpty()
                .ifBlank { stringValue(configuration, "purchase_type", "access_type", "option_type").orEmpty() }
                .ifBlank { "rent" }
            val offerId = stringValue(option, "id", "offer_id", "price_id", "option_key")
                .orEmpty()
                .ifBlank {
                    listOf("live", quality, amountMinor.toString()).joinToString(":")
                }
            // The default plan name is "Live Stream Purchase" when the purchase type contains
            // "buy" and "Live Stream Rental" otherwise; the option's own duration wins over the
            // configuration's.
            LiveEventPurchaseOption(
                optionKey = offerId,
                planName = stringValue(option, "offer_name", "display_name", "title", "name", "label", "plan_name")
                    .orEmpty()
                    .ifBlank { if (purchaseType.contains("buy", ignoreCase = true)) "Live Stream Purchase" else "Live Stream Rental" },
                accessType = purchaseType,
                quality = quality,
                qualityLabel = stringValue(option, "display_label", "resolution_label", "label", "name")
                    .orEmpty()
                    .ifBlank { quality },
                priceAmountMinor = amountMinor,
                currency = stringValue(option, "currency").orEmpty().ifBlank { defaultCurrency },
                duration = rentalDurationLabel(option).ifBlank { durationLabel },
                description = stringValue(option, "description", "subtitle").orEmpty(),
                badges = stringList(option, "badges", "labels", "tags")
            )
        }
    }

    /**
     * Collects options from every listed key, not just the first, so options repeated under two
     * keys appear twice.
     */
    private fun optionObjects(root: JsonObject): List<JsonObject> {
        return listOf(
            "purchase_options",
            "rental_options",
            "resolution_prices",
            "detected_quality_prices",
            "quality_prices",
            "prices",
            "options"
        ).flatMap { key ->
            val element = root.get(key)?.takeUnless { it.isJsonNull } ?: return@flatMap emptyList()
            when {
                // Bare prices in an array get a generated quality name.
                element.isJsonArray -> element.asJsonArray.mapIndexedNotNull { index, item ->
                    when {
                        item.isJsonObject -> item.asJsonObject
                        // A bare price at array position 0 becomes an option named "option-1"
                        // whose price is that value.
                        item.isJsonPrimitive -> JsonObject().apply {
                            addProperty("quality", "option-${index + 1}")
                            add("price", item)
                        }
                        else -> null
                    }
                }
                // An object is either a single priced option or a map of quality to price.
                element.isJsonObject -> {
                    val objectValue = element.asJsonObject
                    if (priceAmountMinor(objectValue) != null) {
                        listOf(objectValue)
                    } else {
                        objectValue.entrySet().mapNotNull { (quality, value) ->
                            toLivePriceOption(value, quality)
                        }
                    }
                }
                else -> emptyList()
            }
        }
    }

    /**
     * Works on a deep copy, so adding a quality does not change the source JSON; {"1080p": 199}
     * becomes {"quality": "1080p", "price": 199}.
     */
    private fun toLivePriceOption(element: JsonElement, quality: String): JsonObject? {
        if (element.isJsonObject) {
            val value = element.asJsonObject.deepCopy()
            if (stringValue(value, "quality", "resolution", "label", "name").isNullOrBlank()) {
                value.addProperty("quality", quality)
            }
            return value.takeIf { priceAmountMinor(it) != null }
        }
        if (element.isJsonPrimitive) {
            return JsonObject().apply {
                addProperty("quality", quality)
                add("price", element)
            }.takeIf { priceAmountMinor(it) != null }
        }
        return null
    }

    /**
     * Minor-unit keys are tried before major-unit keys, so an explicit minor amount always wins
     * over a major one.
     */
    private fun priceAmountMinor(root: JsonObject): Long? {
        return minorAmountValue(root, "price_amount_minor", "amount_minor", "total_amount_minor", "price_minor", "minor_amount")
            ?: majorAmountValue(root, "single_price", "price", "amount", "total_amount", "display_amount")
    }

    /**
     * The first key whose primitive parses wins; a present but unparseable key is skipped.
     */
    private fun minorAmountValue(root: JsonObject, vararg keys: String): Long? {
        keys.forEach { key ->
            val element = root.get(key)?.takeIf { it.isJsonPrimitive } ?: return@forEach
            parseDecimalAmount(element)?.let { return it.roundToLong() }
        }
        return null
    }

    // Amounts in major units are converted to minor units.
    private fun majorAmountValue(root: JsonObject, vararg keys: String): Long? {
        // Rounding absorbs floating-point error, so 19.99 becomes 1998.99... times 100 and rounds
        // to 1999.
        keys.forEach { key ->
            val element = root.get(key)?.takeIf { it.isJsonPrimitive } ?: return@forEach
            parseDecimalAmount(element)?.let { return (it * 100).roundToLong() }
        }
        return null
    }

    /**
     * Tries a direct number first, then strips commas and every character that is not a digit or
     * dot, so "1,299.50" becomes 1299.5; text with no digits gives null.
     */
    private fun parseDecimalAmount(element: JsonElement): Double? {
        if (!element.isJsonPrimitive) return null
        return runCatching { element.asDouble }.getOrNull()
            ?: runCatching { element.asString.replace(",", "").replace(Regex("[^0-9.]"), "") }
                .getOrNull()
                ?.takeIf(String::isNotBlank)
                ?.toDoubleOrNull()
    }

    /**
     * An explicit duration string wins; otherwise a number and unit are combined, the unit
     * defaulting to hours, and an empty string means no duration.
     */
    private fun rentalDurationLabel(root: JsonObject): String {
        val explicit = stringValue(root, "rental_duration", "duration", "access_duration").orEmpty()
        if (explicit.isNotBlank()) return explicit
        val value = longValue(root, "rental_duration_value", "duration_value") ?: return ""
        val unit = stringValue(root, "rental_duration_unit", "duration_unit").orEmpty().ifBlank { "hours" }
        // The unit is made singular only for 1, so 1 with "hours" gives "1 hour" while 48 gives
        // "48 hours".
        return "$value ${if (value == 1L) unit.removeSuffix("s") else unit}"
    }

    /**
     * Primitives become their text; objects are labeled by their first non-blank name-like key;
     * blanks give null.
     */
    private fun toLabel(element: JsonElement?): String? {
        if (element == null || element.isJsonNull) return null
        return when {
            element.isJsonPrimitive -> runCatching { element.asString }.getOrNull()?.takeIf(String::isNotBlank)
            else -> {
                val source = asObjectOrNull(element) ?: return null
                stringValue(source, "name", "title", "label", "slug", "quality", "resolution")
            }
        }
    }

    /**
     * Returns the element as an object only when it is one; null, JSON null, primitives and arrays
     * give null.
     */
    private fun asObjectOrNull(element: JsonElement?): JsonObject? {
        return when {
            element == null || element.isJsonNull -> null
            element.isJsonObject -> element.asJsonObject
            else -> null
        }
    }

    /**
     * Returns the first non-blank primitive among the keys, with numbers and booleans turned into
     * text; arrays and objects are skipped.
     */
    private fun stringValue(root: JsonObject?, vararg keys: String): String? {
        if (root == null) return null
        keys.forEach { key ->
            val value = root.get(key)
                ?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
                ?.runCatching { asString }
                ?.getOrNull()
                ?.takeIf(String::isNotBlank)
            if (value != null) return value
        }
        return null
    }

    /**
     * The first key holding a primitive decides; missing keys and non-primitives are skipped.
     */
    private fun booleanValue(root: JsonObject?, vararg keys: String): Boolean? {
        if (root == null) return null
        keys.forEach { key ->
            val value = root.get(key)
                ?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
                ?.runCatching { asBoolean }
                ?.getOrNull()
            if (value != null) return value
        }
        return null
    }

    /**
     * Falls back to parsing trimmed text, so " 42 " reads as 42; an unparseable value moves on to
     * the next key.
     */
    private fun intValue(root: JsonObject?, vararg keys: String): Int? {
        if (root == null) return null
        keys.forEach { key ->
            val element = root.get(key)
                ?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
                ?: return@forEach
            val value = runCatching { element.asInt }.getOrNull()
                ?: runCatching { element.asString.trim().toInt() }.getOrNull()
            if (value != null) return value
        }
        return null
    }

    /**
     * Unlike intValue, it has no trimmed-text fallback.
     */
    private fun longValue(root: JsonObject?, vararg keys: String): Long? {
        if (root == null) return null
        keys.forEach { key ->
            val value = root.get(key)
                ?.takeIf { !it.isJsonNull && it.isJsonPrimitive }
                ?.runCatching { asLong }
                ?.getOrNull()
            if (value != null) return value
        }
        return null
    }

    /**
     * Returns the labels from the first key that yields any; a single value is wrapped as a
     * one-element list.
     */
    private fun lookupList(root: JsonObject?, vararg keys: String): List<String> {
        if (root == null) return emptyList()
        keys.forEach { key ->
            val element = root.get(key)?.takeUnless { it.isJsonNull } ?: return@forEach
            val value = if (element.isJsonArray) {
                element.asJsonArray.mapNotNull { toLabel(it) }
            } else {
                listOfNotNull(toLabel(element))
            }
            if (value.isNotEmpty()) return value
        }
        return emptyList()
    }

    /**
     * Array items that cannot be read as strings, such as objects, are dropped.
     */
    private fun stringList(root: JsonObject?, vararg keys: String): List<String> {
        if (root == null) return emptyList()
        keys.forEach { key ->
            val element = root.get(key)?.takeUnless { it.isJsonNull } ?: return@forEach
            val value = when {
                element.isJsonArray -> element.asJsonArray.mapNotNull {
                    runCatching { it.asString }.getOrNull()?.takeIf(String::isNotBlank)
                }
                element.isJsonPrimitive -> listOfNotNull(runCatching { element.asString }.getOrNull()?.takeIf(String::isNotBlank))
                else -> emptyList()
            }
            if (value.isNotEmpty()) return value
        }
        return emptyList()
    }

    /**
     * Returns the first key whose value is a JSON object; other value kinds are skipped.
     */
    private fun firstObject(root: JsonObject, vararg keys: String): JsonObject? {
        keys.forEach { key ->
            val value = asObjectOrNull(root.get(key))
            if (value != null) return value
        }
        return null
    }

    /**
     * Produces a single timestamp, the start or else the end, never a range.
     */
    private fun scheduleLabel(element: JsonElement?): String? {
        val schedule = asObjectOrNull(element) ?: return null
        val start = firstNonBlank(
            stringValue(schedule, "scheduled_start", "starts_at", "start_time"),
            stringValue(schedule, "scheduled_end", "expected_end", "ends_at", "end_time")
        )
        return start?.friendlyDate()
    }

    // Shortens an ISO-8601 timestamp to "yyyy-MM-dd HH:mm".
    private fun String.friendlyDate(): String {
        // Turns the T into a space, drops Z, cuts the fraction after the last dot and keeps 16
        // characters, which also removes seconds and any offset.
        return this
            .replace("T", " ")
            .replace("Z", "")
            .substringBeforeLast(".")
            .take(16)
    }

    /**
     * Null and whitespace-only values are both skipped.
     */
    private fun firstNonBlank(vararg values: String?): String? {
        return values.firstOrNull { !it.isNullOrBlank() }
    }
}
