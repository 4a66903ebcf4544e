// Stand-in for the app's server (not part of the app). One loopback HTTP server for every path the
// app calls (api/v1/...), plus an HTTPS twin for the scrub-preview VTTs, over stubs/server-data.json.
//
// Run:   mvn exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.quarirel.tv.stubs.server.StubApiServer
// Props: quarirel.stub.port (8787; 0 = any), quarirel.stub.httpsPort (port+1; 0 = any),
//        quarirel.stub.data (stubs/server-data.json), quarirel.stub.pairTtlSeconds (300),
//        quarirel.stub.deviceLimit (3).
// The mobile app's approval of a TV code (no token needed):
//   curl -X POST http://127.0.0.1:8787/stub/pair/approve \
//        -d '{"code":"ABC123","identifier":"viewer@example.com","password":"quarirel123"}'
package com.quarirel.tv.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.quarirel.tv.stubs.server.StubCatalog.Progress;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.X509TrustManager;

public final class StubApiServer {
    static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final long SESSION_DAYS = 30;

    /** An error answer: HTTP status plus the envelope's error code and message. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int status;
        private final String code;

        public ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public int status() { return status; }

        public String code() { return code; }
    }

    private static final class Session {
        String id, userId, accessToken, refreshToken;
        Instant expiresAt;
    }

    private static final class Pair {
        String id, code, platform, status = "PENDING", userId;
        Instant expiresAt;
    }

    private record Reply(int status, String type, byte[] body, Map<String, String> headers) {}

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private final StubCatalog catalog;
    private final int deviceLimit = Integer.getInteger("quarirel.stub.deviceLimit", 3);
    private final long pairTtlSeconds = Long.getLong("quarirel.stub.pairTtlSeconds", 300L);
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Pair> pairs = new HashMap<>();
    private final Map<String, Map<String, Progress>> progress = new HashMap<>();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private volatile boolean logRequests;

    private StubApiServer(int port) throws IOException, GeneralSecurityException {
        JsonObject data = loadData();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        int httpsPort = Integer.getInteger("quarirel.stub.httpsPort", port == 0 ? 0 : port + 1);
        try {
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(StubTls.serverContext()));
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "quarirel-stub-api");
            t.setDaemon(true);
            return t;
        });
        catalog = new StubCatalog(data, baseUrl(), httpsBaseUrl());
        for (JsonElement u : catalog.root.getAsJsonArray("users")) users.put(StubCatalog.s(u.getAsJsonObject(), "id"), u.getAsJsonObject());
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
        }
    }

    // ---- public API --------------------------------------------------------------------------------

    /** Starts a fresh server (own data, sessions, pairs and progress) on 127.0.0.1:port (0 = any). */
    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(port);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Could not start the stub API server", e);
        }
    }

    /** e.g. http://127.0.0.1:8787/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** e.g. https://127.0.0.1:8788/ (self-signed; see trustStubCertificate) */
    public String httpsBaseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /**
     * Makes this JVM trust the stub's self-signed certificate (plus the usual CAs): sets
     * SSLContext.setDefault, HttpsURLConnection's default socket factory and the
     * javax.net.ssl.trustStore properties. Returns the trust manager, e.g. for OkHttp's
     * sslSocketFactory(factory, trustManager).
     */
    public static X509TrustManager trustStubCertificate() {
        try {
            return StubTls.trust();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Could not trust the stub certificate", e);
        }
    }

    /** What POST /stub/pair/approve does: the mobile app approves a TV code for a user. */
    public synchronized void approvePairing(String pairCode, String identifier, String password) {
        approve(pairCode, identifier, password);
    }

    public static void main(String[] args) throws InterruptedException {
        StubApiServer server = start(Integer.getInteger("quarirel.stub.port", 8787));
        server.logRequests = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Quarirel stub API server on " + server.baseUrl() + " (HTTPS " + server.httpsBaseUrl() + ")");
        System.out.println("Users: viewer@example.com / quarirel123, +91 98765 43210 / tvpass456");
        System.out.println("Approve a TV code: curl -X POST " + server.baseUrl() + "stub/pair/approve -d "
            + "'{\"code\":\"ABC123\",\"identifier\":\"viewer@example.com\",\"password\":\"quarirel123\"}'");
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing -----------------------------------------------------------------------------

    private final class Req {
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        final byte[] body;
        boolean otherMethod;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String m = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            method = m.equals("HEAD") ? "GET" : m;
            path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String part : raw.split("&")) {
                    String[] kv = part.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            body = ex.getRequestBody().readAllBytes();
        }

        /** Groups of the path if it matches regex and the method; null otherwise. */
        String[] match(String httpMethod, String regex) {
            Matcher m = Pattern.compile(regex).matcher(path);
            if (!m.matches()) return null;
            if (!method.equals(httpMethod)) {
                otherMethod = true;
                return null;
            }
            String[] groups = new String[m.groupCount()];
            for (int g = 0; g < groups.length; g++) groups[g] = m.group(g + 1);
            return groups;
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (JsonParseException ignored) {
                // falls through to the error below
            }
            throw new ApiError(400, "invalid_request", "The request body must be a JSON object.");
        }

        int intParam(String name, int fallback, int min, int max) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(query.getOrDefault(name, ""))));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String label = ex.getRequestMethod() + " " + ex.getRequestURI();
        try {
            reply = route(new Req(ex));
        } catch (ApiError e) {
            reply = error(e);
        } catch (RuntimeException e) {
            reply = error(new ApiError(500, "internal_error", String.valueOf(e)));
        }
        if (logRequests) System.out.println(label + " -> " + reply.status);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = ex.getRequestMethod().equalsIgnoreCase("HEAD") || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Reply ok(int status, Object data) {
        return json(status, StubCatalog.obj("success", true, "data", data));
    }

    private static Reply error(ApiError e) {
        return json(e.status, StubCatalog.obj("success", false,
            "error", StubCatalog.obj("code", e.code, "message", e.getMessage()), "message", e.getMessage()));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), Map.of());
    }

    private static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body, Map.of());
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject loadData() throws IOException {
        Path file = Path.of(System.getProperty("quarirel.stub.data", "stubs/server-data.json"));
        if (Files.exists(file)) return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        try (InputStream in = StubApiServer.class.getResourceAsStream("/server-data.json")) {
            if (in == null) throw new FileNotFoundException(file.toAbsolutePath() + " (set -Dquarirel.stub.data=...)");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- routing -----------------------------------------------------------------------------------

    private Reply route(Req r) {
        Reply media = media(r);
        if (media != null) return media;
        synchronized (this) {
            Reply reply = api(r);
            if (reply != null) return reply;
        }
        if (r.otherMethod) throw new ApiError(405, "method_not_allowed", r.method + " is not allowed on /" + r.path);
        throw new ApiError(404, "not_found", "No such endpoint: /" + r.path);
    }

    private Reply media(Req r) {
        String[] art = r.match("GET", "media/art/([\\w.-]+)\\.png");
        if (art != null) return bytes("image/png", cached("art/" + art[0], () -> StubMedia.artwork(art[0])));
        String[] subs = r.match("GET", "media/subs/([\\w.-]+)\\.vtt");
        if (subs != null) return bytes("text/vtt; charset=utf-8", StubMedia.subtitles(subs[0]).getBytes(StandardCharsets.UTF_8));
        String[] clip = r.match("GET", "media/([\\w.-]+)" + Pattern.quote(StubMedia.CLIP_SUFFIX));
        if (clip != null) return ranged(r, cached("clip/" + clip[0], () -> StubMedia.clip(clip[0])), StubMedia.CLIP_MIME);
        String[] vtt = r.match("GET", "thumbs/(large/)?([\\w.-]+)\\.vtt");
        if (vtt != null) {
            boolean large = vtt[0] != null;
            return bytes("text/vtt; charset=utf-8",
                StubMedia.previewVtt(vtt[1], large ? 320 : 160, large ? 180 : 90).getBytes(StandardCharsets.UTF_8));
        }
        String[] sprite = r.match("GET", "thumbs/(large/)?sprites/([\\w.-]+)\\.png");
        if (sprite != null) {
            boolean large = sprite[0] != null;
            return bytes("image/png", cached("sprite/" + large + "/" + sprite[1],
                () -> StubMedia.previewSprite(sprite[1], large ? 320 : 160, large ? 180 : 90)));
        }
        return null;
    }

    private byte[] cached(String key, Supplier<byte[]> make) {
        return mediaCache.computeIfAbsent(key, k -> make.get());
    }

    /** Serves byte ranges (Range: bytes=a-b, a-, -n) so the player can seek. */
    private static Reply ranged(Req r, byte[] body, String type) {
        String header = r.ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(header == null ? "" : header.trim());
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            return new Reply(200, type, body, Map.of("Accept-Ranges", "bytes"));
        }
        int len = body.length;
        int start, end;
        if (m.group(1).isEmpty()) {
            start = Math.max(0, len - Integer.parseInt(m.group(2)));
            end = len - 1;
        } else {
            start = Integer.parseInt(m.group(1));
            end = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
        }
        if (start >= len || end < start) {
            return new Reply(416, type, new byte[0], Map.of("Content-Range", "bytes */" + len));
        }
        return new Reply(206, type, Arrays.copyOfRange(body, start, end + 1),
            Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + start + "-" + end + "/" + len));
    }

    private Reply api(Req r) {
        String[] g;
        // Without a token.
        if (r.match("POST", "stub/pair/approve") != null) {
            JsonObject b = r.json();
            String code = str(b, "code") != null ? str(b, "code") : r.query.get("code");
            return ok(200, approve(code, str(b, "identifier"), str(b, "password")));
        }
        if (r.match("POST", "api/v1/auth/login") != null) return ok(200, login(r.json()));
        if (r.match("POST", "api/v1/tv/pair") != null) return ok(201, createPair(r.json()));
        if ((g = r.match("GET", "api/v1/tv/pair/([^/]+)")) != null) {
            Pair p = pair(g[0]);
            return ok(200, StubCatalog.obj("pair_id", p.id, "status", pairStatus(p), "expires_at", StubCatalog.iso(p.expiresAt)));
        }
        if ((g = r.match("POST", "api/v1/tv/pair/([^/]+)/session")) != null) return ok(200, redeemPair(pair(g[0])));
        if ((g = r.match("GET", "api/v1/public/pages/([^/]+)")) != null) {
            JsonObject page = catalog.pages.get(g[0]);
            if (page == null) throw new ApiError(404, "not_found", "No page with slug " + g[0] + ".");
            return ok(200, catalog.cmsPage(page));
        }
        if (!r.path.startsWith("api/v1/")) return null;

        Session session = requireSession(r);
        String user = session.userId;
        if (r.match("GET", "api/v1/users/me") != null) return ok(200, currentUser(users.get(user)));
        if (r.match("POST", "api/v1/auth/logout") != null) {
            sessions.remove(session.accessToken);
            return ok(200, StubCatalog.obj("logged_out", true, "session_id", session.id));
        }
        if (r.match("GET", "api/v1/customer/pages") != null) return ok(200, catalog.cmsNavigation());
        if (r.match("GET", "api/v1/customer/homepage") != null) return ok(200, catalog.homepage(progressOf(user)));
        if (r.match("GET", "api/v1/me/continue-watching") != null) return ok(200, catalog.continueWatching(progressOf(user)));
        if (r.match("GET", "api/v1/customer/movies") != null) {
            return ok(200, catalog.movieCatalog(r.query.get("search"), r.query.get("sort"), r.query.get("order"),
                r.intParam("page", 1, 1, 10_000), r.intParam("per_page", 24, 1, 100)));
        }
        if ((g = r.match("GET", "api/v1/customer/movies/([^/]+)")) != null) return ok(200, catalog.movieDetails(movie(g[0])));
        if ((g = r.match("GET", "api/v1/customer/movies/([^/]+)/ppv-options")) != null) return ok(200, catalog.ppvOptions(movie(g[0])));
        if ((g = r.match("POST", "api/v1/customer/movies/([^/]+)/playback/authorize")) != null) {
            JsonObject m = movie(g[0]);
            String e = StubCatalog.entitlement(m);
            if (!StubCatalog.playable(e)) throw StubCatalog.refusal(e);
            return ok(200, catalog.authorization("movie", g[0], e, strings(m, "subtitles"), strings(m, "languages").get(0)));
        }
        if ((g = r.match("GET", "api/v1/customer/series/([^/]+)")) != null) {
            Map<String, Progress> mine = progressMap(user);
            return ok(200, catalog.seriesDetails(show(g[0]), id -> mine.get("episode/" + id)));
        }
        if ((g = r.match("GET", "api/v1/customer/series/([^/]+)/purchase-options")) != null) {
            return ok(200, catalog.seriesPurchaseOptions(show(g[0])));
        }
        if ((g = r.match("POST", "api/v1/customer/episodes/([^/]+)/playback/authorize")) != null) {
            JsonObject show = catalog.seriesOf(episode(g[0]));
            String e = StubCatalog.entitlement(show);
            if (!StubCatalog.playable(e)) throw StubCatalog.refusal(e);
            List<String> langs = strings(show, "languages");
            return ok(200, catalog.authorization("episode", g[0], e, langs, langs.get(0)));
        }
        if (r.match("GET", "api/v1/customer/live-events") != null) {
            return ok(200, catalog.liveEvents(r.query.get("search"), r.query.get("status"), r.query.get("category"),
                r.intParam("page", 1, 1, 10_000), r.intParam("per_page", 20, 1, 100)));
        }
        if ((g = r.match("GET", "api/v1/customer/live-events/([^/]+)")) != null) return ok(200, catalog.liveEventDetails(live(g[0])));
        if ((g = r.match("POST", "api/v1/customer/live-events/([^/]+)/playback/authorize")) != null) {
            JsonObject event = live(g[0]);
            String e = StubCatalog.entitlement(event);
            if (!StubCatalog.playable(e)) throw StubCatalog.refusal(e);
            String status = catalog.liveStatus(event, Instant.now());
            if (status.equals("upcoming")) throw new ApiError(403, "content_unavailable", "This live event has not started yet.");
            if (status.equals("ended")) throw new ApiError(403, "content_unavailable", "This live event has ended.");
            return ok(200, catalog.liveAuthorization(event, "lps-" + UUID.randomUUID()));
        }
        if ((g = r.match("GET", "api/v1/me/playback/(movies|episodes)/([^/]+)/progress")) != null) {
            String type = contentType(g[0], g[1]);
            return ok(200, progressDto(progressMap(user).get(type + "/" + g[1]), type, g[1], false));
        }
        if ((g = r.match("PUT", "api/v1/me/playback/(movies|episodes)/([^/]+)/progress")) != null) {
            return ok(200, saveProgress(user, contentType(g[0], g[1]), g[1], r.json()));
        }
        return null;
    }

    // ---- auth and sessions -------------------------------------------------------------------------

    private Session requireSession(Req r) {
        String header = r.ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt.isBefore(Instant.now())) {
            throw new ApiError(401, "unauthenticated", "Sign in to continue.");
        }
        return s;
    }

    private JsonObject authenticate(String identifier, String password) {
        if (identifier == null || identifier.isBlank() || password == null) {
            throw new ApiError(422, "validation_error", "identifier and password are required.");
        }
        String id = identifier.trim();
        String digits = id.replaceAll("\\D", "");
        for (JsonObject u : users.values()) {
            String email = StubCatalog.s(u, "email");
            String phone = StubCatalog.s(u, "phone_number");
            boolean match = (email != null && email.equalsIgnoreCase(id))
                || (phone != null && !id.contains("@") && digits.length() >= 6 && phone.replaceAll("\\D", "").equals(digits));
            if (match && password.equals(StubCatalog.s(u, "password"))) return u;
        }
        throw new ApiError(401, "invalid_credentials", "The email, phone number or password is incorrect.");
    }

    private Map<String, Object> login(JsonObject body) {
        JsonObject user = authenticate(str(body, "identifier"), str(body, "password"));
        return StubCatalog.obj("user", loginUser(user), "tokens", tokens(newSession(user)));
    }

    private Session newSession(JsonObject user) {
        String userId = StubCatalog.s(user, "id");
        Instant now = Instant.now();
        sessions.values().removeIf(s -> s.expiresAt.isBefore(now));
        long live = sessions.values().stream().filter(s -> s.userId.equals(userId)).count();
        if (live >= deviceLimit) {
            throw new ApiError(409, "device_limit_reached", "This account has reached its maximum active device limit ("
                + deviceLimit + "). Sign out on another device, then try again.");
        }
        Session s = new Session();
        s.id = "ses-" + UUID.randomUUID();
        s.userId = userId;
        s.accessToken = "qat_" + randomToken();
        s.refreshToken = "qrt_" + randomToken();
        s.expiresAt = now.plus(SESSION_DAYS, ChronoUnit.DAYS);
        sessions.put(s.accessToken, s);
        return s;
    }

    private static String randomToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static Map<String, Object> tokens(Session s) {
        return StubCatalog.obj("access_token", s.accessToken, "refresh_token", s.refreshToken,
            "session_id", s.id, "expires_at", StubCatalog.iso(s.expiresAt));
    }

    private static Map<String, Object> loginUser(JsonObject u) {
        return StubCatalog.obj("id", StubCatalog.s(u, "id"), "email", StubCatalog.s(u, "email"),
            "display_name", StubCatalog.s(u, "display_name"), "status", "active",
            "email_verified", StubCatalog.s(u, "email") != null, "role_identifiers", u.get("roles"));
    }

    private static Map<String, Object> currentUser(JsonObject u) {
        return StubCatalog.obj("id", StubCatalog.s(u, "id"), "display_name", StubCatalog.s(u, "display_name"),
            "phone_number", StubCatalog.s(u, "phone_number"), "country_code", StubCatalog.s(u, "country_code"),
            "email", StubCatalog.s(u, "email"), "status", "active",
            "phone_verified", StubCatalog.s(u, "phone_number") != null, "email_verified", StubCatalog.s(u, "email") != null,
            "assigned_roles", u.get("roles"), "created_at", StubCatalog.s(u, "created_at"),
            "updated_at", StubCatalog.s(u, "created_at"));
    }

    // ---- TV pairing ----------------------------------------------------------------------------------

    private Map<String, Object> createPair(JsonObject body) {
        Pair p = new Pair();
        p.id = UUID.randomUUID().toString();
        do {
            StringBuilder code = new StringBuilder();
            for (int k = 0; k < 6; k++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            p.code = code.toString();
        } while (pairByCode(p.code) != null);
        p.platform = str(body, "platform") != null ? str(body, "platform") : "tv";
        p.expiresAt = Instant.now().plusSeconds(pairTtlSeconds);
        pairs.put(p.id, p);
        return StubCatalog.obj("pair_id", p.id, "pair_code", p.code, "qr_data", baseUrl() + "stub/pair/approve?code=" + p.code,
            "status", p.status, "platform", p.platform, "expires_at", StubCatalog.iso(p.expiresAt));
    }

    private Pair pair(String id) {
        Pair p = pairs.get(id);
        if (p == null) throw new ApiError(404, "pair_not_found", "No such pairing request.");
        return p;
    }

    private Pair pairByCode(String code) {
        for (Pair p : pairs.values()) if (p.code.equalsIgnoreCase(code)) return p;
        return null;
    }

    /** PENDING / AUTHORIZED until expiry, then EXPIRED; REDEEMED once the TV took its session. */
    private static String pairStatus(Pair p) {
        if (!p.status.equals("REDEEMED") && p.expiresAt.isBefore(Instant.now())) return "EXPIRED";
        return p.status;
    }

    private Map<String, Object> approve(String code, String identifier, String password) {
        if (code == null || code.isBlank()) throw new ApiError(422, "validation_error", "code is required.");
        Pair p = pairByCode(code.trim());
        if (p == null) throw new ApiError(404, "pair_not_found", "No pairing request with code " + code.trim() + ".");
        switch (pairStatus(p)) {
            case "EXPIRED" -> throw new ApiError(410, "pair_expired", "This pairing code has expired.");
            case "PENDING" -> { }
            default -> throw new ApiError(409, "pair_already_used", "This pairing code was already approved.");
        }
        p.userId = StubCatalog.s(authenticate(identifier, password), "id");
        p.status = "AUTHORIZED";
        return StubCatalog.obj("pair_id", p.id, "pair_code", p.code, "status", p.status, "user_id", p.userId);
    }

    private Map<String, Object> redeemPair(Pair p) {
        switch (pairStatus(p)) {
            case "EXPIRED" -> throw new ApiError(410, "pair_expired", "This pairing code has expired.");
            case "PENDING" -> throw new ApiError(409, "pair_not_authorized", "This pairing code has not been approved yet.");
            case "REDEEMED" -> throw new ApiError(409, "pair_already_redeemed", "This pairing code was already used.");
            default -> { }
        }
        JsonObject user = users.get(p.userId);
        Session s = newSession(user);
        p.status = "REDEEMED";
        return StubCatalog.obj("user", loginUser(user), "tokens", tokens(s));
    }

    // ---- catalog look-ups and progress -------------------------------------------------------------

    private JsonObject movie(String id) { return found(catalog.movies.get(id), "movie", id); }

    private JsonObject show(String id) { return found(catalog.series.get(id), "series", id); }

    private JsonObject episode(String id) { return found(catalog.episodes.get(id), "episode", id); }

    private JsonObject live(String id) { return found(catalog.liveEvents.get(id), "live event", id); }

    private static JsonObject found(JsonObject o, String kind, String id) {
        if (o == null) throw new ApiError(404, "not_found", "No " + kind + " with id " + id + ".");
        return o;
    }

    private String contentType(String plural, String id) {
        if (plural.equals("movies")) {
            movie(id);
            return "movie";
        }
        episode(id);
        return "episode";
    }

    private Map<String, Progress> progressMap(String userId) {
        return progress.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private List<Progress> progressOf(String userId) {
        return new ArrayList<>(progressMap(userId).values());
    }

    private Map<String, Object> saveProgress(String userId, String type, String id, JsonObject body) {
        JsonElement pos = body.get("position_seconds");
        if (pos == null || !pos.isJsonPrimitive() || !pos.getAsJsonPrimitive().isNumber() || pos.getAsInt() < 0) {
            throw new ApiError(422, "validation_error", "position_seconds must be a number >= 0.");
        }
        String observed = str(body, "client_observed_at");
        Progress p = progressMap(userId).computeIfAbsent(type + "/" + id, k -> new Progress(type, id));
        if (observed != null && p.clientObservedAt != null && observed.compareTo(p.clientObservedAt) < 0) {
            return progressDto(p, type, id, true); // older than what is stored: keep the stored one
        }
        p.position = pos.getAsInt();
        JsonElement duration = body.get("duration_seconds");
        if (duration != null && !duration.isJsonNull()) p.duration = duration.getAsInt();
        JsonElement completed = body.get("completed");
        p.completed = completed != null && !completed.isJsonNull() && completed.getAsBoolean();
        p.lastWatchedAt = Instant.now();
        p.clientObservedAt = observed;
        return progressDto(p, type, id, false);
    }

    private static Map<String, Object> progressDto(Progress p, String type, String id, boolean stale) {
        boolean movie = type.equals("movie");
        return StubCatalog.obj("movie_id", movie ? id : null, "episode_id", movie ? null : id,
            "content_type", type, "content_id", id, "has_history", p != null,
            "position_seconds", p == null ? 0 : p.position, "duration_seconds", p == null ? null : p.duration,
            "progress_percent", p == null ? 0.0 : p.percent(), "last_watched_at", p == null ? null : StubCatalog.iso(p.lastWatchedAt),
            "completed", p != null && p.completed, "last_client_observed_at", p == null ? null : p.clientObservedAt,
            "stale", stale);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }
}
