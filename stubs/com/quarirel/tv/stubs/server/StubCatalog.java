// Stand-in for the app's server (not part of the app): the catalog read from the data file, and
// the JSON shapes the app's DTOs expect (snake_case keys as in their @SerializedName).
package com.quarirel.tv.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class StubCatalog {
    /** Stored watch progress of one user for one movie or episode. */
    static final class Progress {
        final String contentType;
        final String contentId;
        int position;
        Integer duration;
        boolean completed;
        Instant lastWatchedAt;
        String clientObservedAt;

        Progress(String contentType, String contentId) {
            this.contentType = contentType;
            this.contentId = contentId;
        }

        double percent() {
            if (completed) return 100.0;
            if (duration == null || duration <= 0) return 0.0;
            return Math.min(100.0, Math.round(position * 1000.0 / duration) / 10.0);
        }
    }

    final JsonObject root;
    final Map<String, JsonObject> movies = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    final Map<String, JsonObject> liveEvents = new LinkedHashMap<>();
    final Map<String, JsonObject> pages = new LinkedHashMap<>();
    private final Instant startedAt = Instant.now();
    private final String base;
    private final String httpsBase;

    StubCatalog(JsonObject root, String base, String httpsBase) {
        this.root = root;
        this.base = base;
        this.httpsBase = httpsBase;
        for (JsonElement e : root.getAsJsonArray("movies")) movies.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("live_events")) liveEvents.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("cms_pages")) pages.put(s(e.getAsJsonObject(), "slug"), e.getAsJsonObject());
        for (JsonElement e : root.getAsJsonArray("series")) {
            JsonObject show = e.getAsJsonObject();
            String id = s(show, "id");
            series.put(id, show);
            int seasonNumber = 0;
            for (JsonElement se : show.getAsJsonArray("seasons")) {
                JsonObject season = se.getAsJsonObject();
                season.addProperty("season_number", ++seasonNumber);
                season.addProperty("id", id + "-s" + seasonNumber);
                int episodeNumber = 0;
                for (JsonElement ee : season.getAsJsonArray("episodes")) {
                    JsonObject ep = ee.getAsJsonObject();
                    ep.addProperty("episode_number", ++episodeNumber);
                    ep.addProperty("id", id + "-s" + seasonNumber + "e" + episodeNumber);
                    ep.addProperty("series_id", id);
                    ep.addProperty("season_id", s(season, "id"));
                    ep.addProperty("season_number", seasonNumber);
                    episodes.put(s(ep, "id"), ep);
                }
            }
        }
    }

    // ---- entitlements -------------------------------------------------------------------------

    static String entitlement(JsonObject title) {
        String e = s(title, "entitlement");
        return e == null ? "included" : e;
    }

    static boolean playable(String entitlement) {
        return entitlement.equals("included") || entitlement.equals("free");
    }

    /** The refusal for a title that may not play: HTTP 403 with the code the player maps. */
    static StubApiServer.ApiError refusal(String entitlement) {
        return switch (entitlement) {
            case "rent" -> new StubApiServer.ApiError(403, "purchase_required",
                "Rent this title in the Quarirel mobile app, then try again.");
            case "subscribe" -> new StubApiServer.ApiError(403, "subscription_required",
                "Your plan does not include this title. Subscribe in the Quarirel mobile app.");
            case "coming_soon" -> new StubApiServer.ApiError(403, "content_unavailable", "This title is not available yet.");
            default -> new StubApiServer.ApiError(403, "not_entitled", "Your account does not have access to this title.");
        };
    }

    JsonObject seriesOf(JsonObject episode) {
        return series.get(s(episode, "series_id"));
    }

    // ---- home, catalog, details ----------------------------------------------------------------

    Map<String, Object> homepage(List<Progress> progress) {
        List<Object> hero = new ArrayList<>();
        for (JsonElement id : root.getAsJsonArray("hero")) hero.add(homeItemById(id.getAsString()));
        List<Object> sections = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            List<Object> items = new ArrayList<>();
            for (JsonElement id : section.getAsJsonArray("items")) items.add(homeItemById(id.getAsString()));
            sections.add(obj("id", s(section, "id"), "title", s(section, "title"), "items", items));
        }
        // The app's home mapper plays every item of this row as a movie, so episodes stay out of
        // it (they are in me/continue-watching).
        List<Object> resume = new ArrayList<>();
        for (Progress p : resumable(progress)) {
            if (!p.contentType.equals("movie")) continue;
            resume.add(obj("movie", homeItem(movies.get(p.contentId), "movie"),
                "progress", obj("position_seconds", p.position, "duration_seconds", p.duration,
                    "progress_percent", p.percent(), "last_watched_at", iso(p.lastWatchedAt))));
        }
        return obj("hero", obj("items", hero),
            "continue_watching", obj("title", s(root, "continue_watching_title"), "items", resume),
            "sections", sections);
    }

    List<Object> continueWatching(List<Progress> progress) {
        List<Object> out = new ArrayList<>();
        for (Progress p : resumable(progress)) {
            boolean movie = p.contentType.equals("movie");
            JsonObject title = movie ? movies.get(p.contentId) : episodes.get(p.contentId);
            JsonObject show = movie ? title : seriesOf(title);
            Integer remaining = p.duration == null ? null : Math.max(0, p.duration - p.position);
            out.add(obj("content_type", p.contentType,
                "movie_id", movie ? p.contentId : null,
                "series_id", movie ? null : s(show, "id"),
                "season_id", movie ? null : s(title, "season_id"),
                "episode_id", movie ? null : p.contentId,
                "title", s(show, "title"),
                "subtitle", movie ? null : "S" + i(title, "season_number") + " E" + i(title, "episode_number") + " - " + s(title, "title"),
                "poster_url", art(s(show, "id"), "poster"),
                "backdrop_url", art(p.contentId, movie ? "backdrop" : "thumb"),
                "runtime_seconds", p.duration,
                "position_seconds", p.position,
                "remaining_seconds", remaining,
                "progress_percent", p.percent(),
                "last_watched_at", iso(p.lastWatchedAt),
                "playback_authorized", playable(entitlement(show)),
                "can_resume", true));
        }
        return out;
    }

    /** Started, not completed, newest first. */
    private static List<Progress> resumable(List<Progress> progress) {
        List<Progress> list = new ArrayList<>();
        for (Progress p : progress) if (p.position > 0 && !p.completed) list.add(p);
        list.sort(Comparator.comparing((Progress p) -> p.lastWatchedAt).reversed());
        return list;
    }

    Map<String, Object> movieCatalog(String search, String sort, String order, int page, int perPage) {
        List<JsonObject> list = new ArrayList<>();
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        for (JsonObject m : movies.values()) {
            if (s(m, "title").toLowerCase(Locale.ROOT).contains(needle)) list.add(m);
        }
        Comparator<JsonObject> cmp = "title".equalsIgnoreCase(sort)
            ? Comparator.comparing((JsonObject m) -> s(m, "title"))
            : Comparator.comparing((JsonObject m) -> s(m, "release_date"));
        if (!"asc".equalsIgnoreCase(order)) cmp = cmp.reversed();
        list.sort(cmp);
        List<Object> items = new ArrayList<>();
        int from = Math.min(list.size(), (page - 1) * perPage);
        for (JsonObject m : list.subList(from, Math.min(list.size(), from + perPage))) items.add(homeItem(m, "movie"));
        return obj("items", items, "meta", obj("page", page, "per_page", perPage, "total", list.size(),
            "total_pages", (list.size() + perPage - 1) / perPage));
    }

    Map<String, Object> movieDetails(JsonObject m) {
        String id = s(m, "id");
        List<Object> audio = new ArrayList<>();
        for (JsonElement l : m.getAsJsonArray("languages")) {
            audio.add(obj("id", id + "-audio-" + l.getAsString(), "language", language(l.getAsString()), "label", languageName(l.getAsString())));
        }
        List<Object> subs = new ArrayList<>();
        for (JsonElement l : m.getAsJsonArray("subtitles")) {
            subs.add(obj("id", id + "-sub-" + l.getAsString(), "language", language(l.getAsString()), "format", "vtt"));
        }
        List<Object> related = new ArrayList<>();
        for (JsonObject other : movies.values()) {
            if (other != m && sharesGenre(m, other)) related.add(homeItem(other, "movie"));
        }
        return obj(
            "movie", obj("id", id, "slug", id, "title", s(m, "title"), "original_title", s(m, "title"),
                "short_description", s(m, "short_description"), "synopsis", s(m, "synopsis"),
                "release_date", s(m, "release_date"), "production_year", i(m, "production_year"),
                "runtime_minutes", i(m, "runtime_minutes"), "age_rating", lookup("rating", s(m, "age_rating")),
                "genres", lookups("genre", m.getAsJsonArray("genres")), "content_languages", languages(m.getAsJsonArray("languages")),
                "featured", m.get("featured").getAsBoolean(), "trending", m.get("trending").getAsBoolean()),
            "artwork", obj("card", artwork(m, "card", "poster", 300, 450), "banner", artwork(m, "banner", "backdrop", 640, 360)),
            "audio_tracks", audio,
            "subtitle_tracks", subs,
            "director", person(s(m, "director")),
            "cast", cast(m),
            "customer_action", customerAction(entitlement(m)),
            "related", related);
    }

    static Map<String, Object> customerAction(String entitlement) {
        return switch (entitlement) {
            case "included" -> obj("state", "watch", "reason", "included_in_plan", "message", "Included with your plan.");
            case "free" -> obj("state", "free", "reason", "free_title", "message", "Free to watch.");
            case "rent" -> obj("state", "rent", "reason", "purchase_required",
                "message", "Rent this title in the Quarirel mobile app to watch it here.");
            case "subscribe" -> obj("state", "subscribe", "reason", "subscription_required",
                "message", "Subscribe in the Quarirel mobile app to watch this title.");
            default -> obj("state", "coming_later", "reason", "not_yet_available", "message", "Coming soon.");
        };
    }

    Map<String, Object> ppvOptions(JsonObject m) {
        JsonObject rent = m.getAsJsonObject("rent");
        if (!entitlement(m).equals("rent") || rent == null) {
            throw new StubApiServer.ApiError(404, "not_found", "This title has no rental options.");
        }
        List<Object> options = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : rent.getAsJsonObject("prices").entrySet()) {
            boolean best = e.getKey().equals("1080p");
            options.add(obj("access_type", "rent", "quality", e.getKey(), "price_amount_minor", e.getValue().getAsLong(),
                "currency", s(rent, "currency"), "title", "Rent in " + e.getKey(),
                "description", "Watch as often as you like for " + i(rent, "duration_hours") + " hours.",
                "recommended", best, "is_recommended", best));
        }
        return obj("movie_id", s(m, "id"), "rental_duration_value", i(rent, "duration_hours"),
            "rental_duration_unit", "hours", "options", options);
    }

    Map<String, Object> seriesDetails(JsonObject show, Function<String, Progress> progressOf) {
        String id = s(show, "id");
        boolean canPlay = playable(entitlement(show));
        List<Object> seasons = new ArrayList<>();
        for (JsonElement se : show.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            List<Object> eps = new ArrayList<>();
            for (JsonElement ee : season.getAsJsonArray("episodes")) {
                JsonObject ep = ee.getAsJsonObject();
                Progress p = progressOf.apply(s(ep, "id"));
                eps.add(obj("id", s(ep, "id"), "series_id", id, "season_id", s(season, "id"),
                    "episode_number", i(ep, "episode_number"), "display_title", "Episode " + i(ep, "episode_number"),
                    "title", s(ep, "title"), "slug", s(ep, "id"), "short_description", s(ep, "synopsis"),
                    "synopsis", s(ep, "synopsis"), "runtime_minutes", i(ep, "runtime_minutes"), "air_date", s(ep, "air_date"),
                    "progress_percent", p == null ? 0.0 : p.percent(), "is_new", false, "is_premium", !canPlay,
                    "thumbnail_url", art(s(ep, "id"), "thumb"), "playback_authorized", canPlay, "can_play", canPlay));
            }
            int n = i(season, "season_number");
            seasons.add(obj("id", s(season, "id"), "series_id", id, "season_number", n, "display_title", "Season " + n,
                "title", s(season, "title"), "description", s(season, "description"), "episode_count", eps.size(),
                "display_order", n, "episodes", eps));
        }
        return obj("id", id, "slug", id, "title", s(show, "title"), "original_title", s(show, "title"),
            "short_description", s(show, "short_description"), "synopsis", s(show, "synopsis"),
            "start_year", i(show, "start_year"), "end_year", i(show, "end_year"), "series_status", s(show, "series_status"),
            "age_rating", lookup("rating", s(show, "age_rating")), "genres", lookups("genre", show.getAsJsonArray("genres")),
            "content_languages", languages(show.getAsJsonArray("languages")), "director", person(s(show, "director")),
            "cast", cast(show), "rating", show.get("rating").getAsDouble(),
            "card_artwork", List.of(artwork(show, "card", "poster", 300, 450)),
            "banner_artwork", List.of(artwork(show, "banner", "backdrop", 640, 360)),
            "seasons", seasons);
    }

    Map<String, Object> seriesPurchaseOptions(JsonObject show) {
        String e = entitlement(show);
        boolean canPlay = playable(e);
        Map<String, Object> out = obj("series_id", s(show, "id"),
            "monetization_mode", switch (e) {
                case "rent" -> "ppv";
                case "subscribe" -> "subscription";
                default -> e;
            },
            "purchase_type", e.equals("rent") ? "rent" : null,
            "playback_authorized", canPlay, "can_play", canPlay, "owned", false, "has_entitlement", e.equals("included"),
            "currency", "INR", "available_qualities", List.of(), "qualities", List.of(), "options", List.of(),
            "subscription_plans", List.of(), "series_options", List.of(), "season_options", List.of(), "episode_options", List.of());
        if (e.equals("subscribe")) {
            out.put("subscription_plans", List.of(obj("id", "plan-premium", "title", "Premium", "plan_name", "Premium",
                "purchase_type", "subscription", "price_amount_minor", 49900L, "currency", "INR",
                "description", "All series and films, 1080p, 3 devices", "recommended", true)));
        } else if (e.equals("rent")) {
            out.put("rental_duration_value", 30);
            out.put("rental_duration_unit", "days");
            out.put("series_options", List.of(obj("id", s(show, "id") + "-rent", "title", "Rent the whole series",
                "purchase_type", "rent", "quality", "1080p", "price_amount_minor", 39900L, "currency", "INR",
                "rental_duration_value", 30, "rental_duration_unit", "days")));
        }
        return out;
    }

    // ---- live events -----------------------------------------------------------------------------

    String liveStatus(JsonObject event, Instant now) {
        Instant start = startedAt.plus(i(event, "starts_in_minutes"), ChronoUnit.MINUTES);
        Instant end = start.plus(i(event, "duration_minutes"), ChronoUnit.MINUTES);
        return now.isBefore(start) ? "upcoming" : now.isBefore(end) ? "live" : "ended";
    }

    Map<String, Object> liveEvent(JsonObject event, Instant now) {
        String id = s(event, "id");
        String status = liveStatus(event, now);
        String e = entitlement(event);
        Instant start = startedAt.plus(i(event, "starts_in_minutes"), ChronoUnit.MINUTES);
        Instant end = start.plus(i(event, "duration_minutes"), ChronoUnit.MINUTES);
        boolean live = status.equals("live");
        return obj("id", id, "slug", id, "title", s(event, "title"), "short_description", s(event, "short_description"),
            "synopsis", s(event, "synopsis"), "status", status,
            "schedule", obj("scheduled_start", iso(start), "scheduled_end", iso(end)),
            "scheduled_start", iso(start), "scheduled_end", iso(end),
            "actual_start", live || status.equals("ended") ? iso(start) : null,
            "actual_end", status.equals("ended") ? iso(end) : null,
            "tv_card_url", art(id, "poster"), "poster_url", art(id, "poster"),
            "backdrop_url", art(id, "backdrop"), "tv_banner_url", art(id, "backdrop"),
            "genres", lookups("genre", event.getAsJsonArray("genres")), "languages", languages(event.getAsJsonArray("languages")),
            "countries", lookups("country", event.getAsJsonArray("countries")),
            "categories", event.getAsJsonArray("categories"), "tags", event.getAsJsonArray("tags"),
            "monetization", liveMonetization(event),
            "playback_summary", obj("can_watch", live && playable(e), "requires_purchase", e.equals("rent"),
                "viewer_count", live ? i(event, "viewer_count") : 0),
            "available_qualities", List.of("720p", "1080p"),
            "viewer_count", live ? i(event, "viewer_count") : 0);
    }

    private static Map<String, Object> liveMonetization(JsonObject event) {
        String e = entitlement(event);
        JsonObject rent = event.getAsJsonObject("rent");
        if (!e.equals("rent") || rent == null) return obj("access_model", e.equals("subscribe") ? "subscription" : e);
        List<Object> options = new ArrayList<>();
        for (Map.Entry<String, JsonElement> p : rent.getAsJsonObject("prices").entrySet()) {
            options.add(obj("id", s(event, "id") + "-" + p.getKey(), "quality", p.getKey(), "purchase_type", "rent",
                "price_amount_minor", p.getValue().getAsLong(), "currency", s(rent, "currency"),
                "offer_name", "Live rental " + p.getKey(), "enabled", true));
        }
        return obj("access_model", "ppv", "currency", s(rent, "currency"),
            "rental_duration_value", i(rent, "duration_hours"), "rental_duration_unit", "hours", "purchase_options", options);
    }

    Map<String, Object> liveEvents(String search, String status, String category, int page, int perPage) {
        Instant now = Instant.now();
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> all = new ArrayList<>();
        for (JsonObject e : liveEvents.values()) {
            Map<String, Object> dto = liveEvent(e, now);
            if (!s(e, "title").toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (status != null && !status.isBlank() && !status.equalsIgnoreCase((String) dto.get("status"))) continue;
            if (category != null && !category.isBlank() && !e.getAsJsonArray("categories").toString().toLowerCase(Locale.ROOT)
                .contains("\"" + category.toLowerCase(Locale.ROOT) + "\"")) continue;
            all.add(dto);
        }
        List<Object> liveNow = new ArrayList<>(), upcoming = new ArrayList<>(), ended = new ArrayList<>();
        JsonArray categories = new JsonArray();
        for (Map<String, Object> dto : all) {
            switch ((String) dto.get("status")) {
                case "live" -> liveNow.add(dto);
                case "upcoming" -> upcoming.add(dto);
                default -> ended.add(dto);
            }
        }
        for (JsonObject e : liveEvents.values()) {
            for (JsonElement c : e.getAsJsonArray("categories")) if (!categories.contains(c)) categories.add(c);
        }
        int from = Math.min(all.size(), (page - 1) * perPage);
        return obj("hero", liveNow.isEmpty() ? null : obj("event", liveNow.get(0)),
            "events", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + perPage))),
            "featured", liveNow, "live_now", liveNow, "upcoming", upcoming, "recently_ended", ended,
            "categories", categories,
            "pagination", obj("page", page, "per_page", perPage, "total", all.size(),
                "total_pages", (all.size() + perPage - 1) / perPage));
    }

    Map<String, Object> liveEventDetails(JsonObject event) {
        Instant now = Instant.now();
        Map<String, Object> dto = liveEvent(event, now);
        List<Object> related = new ArrayList<>();
        for (JsonObject other : liveEvents.values()) if (other != event) related.add(liveEvent(other, now));
        return obj("id", dto.get("id"), "public_id", dto.get("id"), "title", dto.get("title"), "slug", dto.get("slug"),
            "synopsis", dto.get("synopsis"), "short_description", dto.get("short_description"), "status", dto.get("status"),
            "schedule", dto.get("schedule"), "monetization", dto.get("monetization"), "playback", dto.get("playback_summary"),
            "available_qualities", dto.get("available_qualities"), "event", dto, "related_live_streams", related);
    }

    // ---- playback --------------------------------------------------------------------------------

    Map<String, Object> authorization(String contentType, String id, String entitlement, List<String> subtitles, String audioLanguage) {
        List<Object> subs = new ArrayList<>();
        for (String lang : subtitles) {
            subs.add(obj("id", id + "-sub-" + lang, "language", language(lang), "label", languageName(lang),
                "url", base + "media/subs/" + id + "-" + lang + ".vtt", "mime_type", "text/vtt",
                "is_default", false, "is_forced", false));
        }
        return obj("authorized", true,
            "movie_id", contentType.equals("movie") ? id : null, "episode_id", contentType.equals("episode") ? id : null,
            "content_type", contentType, "content_id", id,
            "monetization_model", entitlement.equals("free") ? "free" : "subscription",
            "source_provider", "quarirel-stub",
            "playback_url", base + "media/" + id + StubMedia.CLIP_SUFFIX,
            "highest_quality", "1080p", "default_quality", "720p", "selected_quality", "720p",
            "qualities", List.of(
                obj("quality", "480p", "enabled", true, "display_order", 1),
                obj("quality", "720p", "enabled", true, "selected", true, "default", true, "display_order", 2),
                obj("quality", "1080p", "status", "locked", "lock_reason", "Your plan plays up to 720p", "display_order", 3)),
            "entitlement", obj("type", entitlement.equals("free") ? "free" : "subscription", "access_type", entitlement,
                "maximum_quality", "720p"),
            "subtitle_tracks", subs,
            "audio_tracks", List.of(obj("id", id + "-audio-" + audioLanguage, "language", language(audioLanguage),
                "label", languageName(audioLanguage), "is_default", true, "display_order", 1)),
            "timeline_scrub_preview", obj("enabled", true, "interval_seconds", StubMedia.PREVIEW_INTERVAL_SECONDS,
                "standard", obj("vtt_url", httpsBase + "thumbs/" + id + ".vtt", "width", 160, "height", 90),
                "large", obj("vtt_url", httpsBase + "thumbs/large/" + id + ".vtt", "width", 320, "height", 180)));
    }

    Map<String, Object> liveAuthorization(JsonObject event, String sessionId) {
        String id = s(event, "id");
        Instant expires = Instant.now().plus(4, ChronoUnit.HOURS);
        return obj("playback_session_id", sessionId, "session_id", sessionId,
            "playback_url", base + "media/" + id + StubMedia.CLIP_SUFFIX, "expires_at", iso(expires),
            "event_id", id, "public_event_id", id, "status", "live", "playback_mode", "live",
            "live_edge_available", true, "start_from_beginning_available", false, "replay_available", false,
            "session_expiration", iso(expires));
    }

    // ---- CMS ---------------------------------------------------------------------------------------

    List<Object> cmsNavigation() {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : pages.values()) {
            out.add(obj("slug", s(p, "slug"), "title", s(p, "title"), "summary", s(p, "summary"), "icon", s(p, "icon")));
        }
        return out;
    }

    Map<String, Object> cmsPage(JsonObject p) {
        return obj("slug", s(p, "slug"), "title", s(p, "title"), "content", s(p, "content"), "updated_at", s(p, "updated_at"));
    }

    // ---- shared shapes -----------------------------------------------------------------------------

    private Map<String, Object> homeItemById(String id) {
        if (movies.containsKey(id)) return homeItem(movies.get(id), "movie");
        if (series.containsKey(id)) return homeItem(series.get(id), "series");
        throw new IllegalStateException("Data file names an unknown title: " + id);
    }

    Map<String, Object> homeItem(JsonObject t, String type) {
        String id = s(t, "id");
        boolean movie = type.equals("movie");
        return obj("content_type", type, "id", id, "slug", id, "title", s(t, "title"),
            "short_description", s(t, "short_description"),
            "production_year", movie ? i(t, "production_year") : i(t, "start_year"),
            "runtime_minutes", movie ? i(t, "runtime_minutes") : null,
            "poster_url", art(id, "poster"), "backdrop_url", art(id, "backdrop"), "tv_banner_url", art(id, "backdrop"),
            "genres", lookups("genre", t.getAsJsonArray("genres")),
            "artwork", artwork(t, "poster", "poster", 300, 450));
    }

    private Map<String, Object> artwork(JsonObject t, String role, String kind, int w, int h) {
        return obj("media_asset_id", s(t, "id") + "-" + kind, "display_name", s(t, "title") + " " + role,
            "delivery_url", art(s(t, "id"), kind), "width", w, "height", h, "role", role, "device_target", "tv");
    }

    String art(String id, String kind) {
        return base + "media/art/" + id + "-" + kind + ".png";
    }

    private static List<Object> cast(JsonObject t) {
        List<Object> out = new ArrayList<>();
        for (JsonElement c : t.getAsJsonArray("cast")) {
            JsonArray pair = c.getAsJsonArray();
            out.add(obj("person_id", slug("person", pair.get(0).getAsString()), "display_name", pair.get(0).getAsString(),
                "character_name", pair.get(1).getAsString()));
        }
        return out;
    }

    private static Map<String, Object> person(String name) {
        return name == null ? null : obj("id", slug("person", name), "name", name, "slug", slug("", name).substring(1));
    }

    private static boolean sharesGenre(JsonObject a, JsonObject b) {
        for (JsonElement g : a.getAsJsonArray("genres")) if (b.getAsJsonArray("genres").contains(g)) return true;
        return false;
    }

    private Map<String, Object> language(String code) {
        return obj("id", "lang-" + code, "name", languageName(code), "slug", code);
    }

    private String languageName(String code) {
        JsonElement name = root.getAsJsonObject("languages").get(code);
        return name == null ? code : name.getAsString();
    }

    private List<Object> languages(JsonArray codes) {
        List<Object> out = new ArrayList<>();
        for (JsonElement c : codes) out.add(language(c.getAsString()));
        return out;
    }

    private static Map<String, Object> lookup(String kind, String name) {
        return name == null ? null : obj("id", slug(kind, name), "name", name, "slug", slug("", name).substring(1));
    }

    private static List<Object> lookups(String kind, JsonArray names) {
        List<Object> out = new ArrayList<>();
        for (JsonElement n : names) out.add(lookup(kind, n.getAsString()));
        return out;
    }

    private static String slug(String kind, String name) {
        return kind + "-" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    // ---- tiny JSON helpers (null values are left out when written) --------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static String iso(Instant t) {
        return t == null ? null : StubApiServer.ISO.format(t);
    }
}
