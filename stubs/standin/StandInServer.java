// Stand-in for the two servers an Android TV IPTV player talks to: the app maker's
// licensing portal (which always reports a licence that expired yesterday) and the
// user's Xtream-style IPTV panel (player_api.php, get.php / .m3u playlists, stream paths).
// Every answer is computed from catalogue.json and the request. Loopback only.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonObject cat;
    private final String user;
    private final String pass;
    private final HttpServer server;
    private final ExecutorService pool;

    private StandInServer(JsonObject cat, HttpServer server, ExecutorService pool) {
        this.cat = cat;
        this.user = str(cat.getAsJsonObject("user"), "username");
        this.pass = str(cat.getAsJsonObject("user"), "password");
        this.server = server;
        this.pool = pool;
    }

    public static StandInServer start(int port, String cataloguePath) throws IOException {
        JsonObject cat;
        try (Reader r = new InputStreamReader(new FileInputStream(cataloguePath), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("bad catalogue " + cataloguePath, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        StandInServer s = new StandInServer(cat, http, pool);
        http.createContext("/", s::handle);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port, args.length > 1 ? args[1] : "stubs/standin/catalogue.json");
        // the server's own dispatcher thread keeps the JVM running
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + host(ex);
            String[] seg = path.split("/", -1);
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, null, "");
            } else if (seg.length == 5 && seg[1].equals("api") && seg[2].equals("playlist_information")
                    && seg[4].equals("android")) {
                sendJson(ex, portal(seg[3], base));
            } else if (path.equals("/player_api.php")) {
                sendJson(ex, playerApi(ex, q));
            } else if (path.equals("/get.php")) {
                // The type and output parameters are ignored, so live entries always end in .ts. A
                // real Xtream panel's get.php gives .m3u8 live URLs when asked for output=m3u8.
                m3u(ex, q.get("username"), q.get("password"), base);
            } else if (seg.length == 4 && seg[1].equals("playlist") && seg[3].endsWith(".m3u")) {
                m3u(ex, seg[2], seg[3].substring(0, seg[3].length() - 4), base);
            } else if (seg.length == 5 && Arrays.asList("live", "movie", "series").contains(seg[1])) {
                stream(ex, seg[1], seg[2], seg[3], seg[4]);
            } else {
                send(ex, 404, null, "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- licensing portal: never grants, the expiry date is always yesterday ----

    private JsonObject portal(String mac, String base) {
        JsonArray urls = new JsonArray();
        urls.add(base + "/get.php?username=" + user + "&password=" + pass + "&type=m3u_plus&output=ts");
        urls.add(base + "/playlist/" + user + "/" + pass + ".m3u");
        return obj("mac_address", mac, "expire_date", LocalDate.now().minusDays(1).toString(),
                "is_trial", 0, "has_own_playlist", 1, "result", urls, "languages", cat.get("languages"));
    }

    // ---- Xtream panel API ----

    private JsonElement playerApi(HttpExchange ex, Map<String, String> q) {
        if (!authOk(q.get("username"), q.get("password"))) return obj("user_info", obj("auth", 0));
        String action = q.get("action");
        if (action == null) return account(ex);
        switch (action) {
            case "get_live_categories": return categories("live_categories");
            case "get_vod_categories": return categories("vod_categories");
            case "get_series_categories": return categories("series_categories");
            case "get_live_streams": return streams("live_channels", q.get("category_id"));
            case "get_vod_streams": return streams("movies", q.get("category_id"));
            case "get_series": return streams("series", q.get("category_id"));
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            case "get_short_epg": return shortEpg(q.get("stream_id"), q.get("limit"));
            default: return new JsonArray();
        }
    }

    private JsonObject account(HttpExchange ex) {
        ZonedDateTime now = ZonedDateTime.now();
        String host = host(ex);
        int colon = host.lastIndexOf(':');
        boolean hasPort = colon > host.lastIndexOf(']');
        return obj("user_info", obj("username", user, "password", pass, "auth", 1, "status", "Active",
                        "exp_date", String.valueOf(now.plusYears(1).toEpochSecond()), "is_trial", "0",
                        "active_cons", "0", "max_connections", "1"),
                "server_info", obj("url", hasPort ? host.substring(0, colon) : host,
                        "port", hasPort ? host.substring(colon + 1) : String.valueOf(port()),
                        "server_protocol", "http", "timezone", now.getZone().getId(),
                        "timestamp_now", now.toEpochSecond(), "time_now", STAMP.format(now)));
    }

    private JsonArray categories(String list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : items(cat.getAsJsonArray(list))) {
            out.add(obj("category_id", str(c, "id"), "category_name", str(c, "name"), "parent_id", 0));
        }
        return out;
    }

    // live channels, movies or series, optionally filtered by category
    private JsonArray streams(String list, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : items(cat.getAsJsonArray(list))) {
            if (categoryId != null && !categoryId.equals(str(c, "category_id"))) continue;
            int num = out.size() + 1;
            String name = str(c, "name");
            String category = str(c, "category_id");
            if (list.equals("series")) {
                out.add(obj("num", num, "name", name, "series_id", c.get("series_id").getAsInt(), "cover", "",
                        "plot", str(c, "plot"), "category_id", category, "last_modified", str(c, "last_modified")));
            } else if (list.equals("live_channels")) {
                // tv_archive is always 0 here, so no channel offers catch-up, whereas a real
                // Xtream panel sets it to 1 for channels that have an archive.
                out.add(obj("num", num, "name", name, "stream_type", "live", "stream_id", c.get("stream_id").getAsInt(),
                        "stream_icon", "", "epg_channel_id", str(c, "epg_channel_id"), "added", str(c, "added"),
                        "category_id", category, "tv_archive", 0));
            } else {
                out.add(obj("num", num, "name", name, "stream_type", "movie", "stream_id", c.get("stream_id").getAsInt(),
                        "stream_icon", "", "rating", str(c.getAsJsonObject("info"), "rating"), "added", str(c, "added"),
                        "category_id", category, "container_extension", str(c, "container_extension")));
            }
        }
        return out;
    }

    private JsonObject seriesInfo(String id) {
        JsonObject s = find("series", "series_id", id);
        if (s == null) return new JsonObject();
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonObject season : items(s.getAsJsonArray("seasons"))) {
            int n = season.get("season_number").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject e : items(season.getAsJsonArray("episodes"))) {
                list.add(obj("id", str(e, "id"), "episode_num", list.size() + 1, "title", str(e, "title"),
                        "container_extension", str(e, "container_extension"), "season", n,
                        "info", obj("plot", str(e, "plot"), "duration", str(e, "duration"))));
            }
            seasons.add(obj("id", n, "name", "Season " + n, "season_number", n, "episode_count", list.size(), "cover", ""));
            episodes.add(String.valueOf(n), list);
        }
        return obj("seasons", seasons,
                "info", obj("name", str(s, "name"), "plot", str(s, "plot"), "category_id", str(s, "category_id")),
                "episodes", episodes);
    }

    private JsonObject vodInfo(String id) {
        JsonObject m = find("movies", "stream_id", id);
        if (m == null) return new JsonObject();
        JsonObject info = obj("name", str(m, "name"));
        for (String k : new String[] {"director", "cast", "releasedate", "duration", "age", "rating", "plot"}) {
            info.addProperty(k, str(m.getAsJsonObject("info"), k));
        }
        info.add("backdrop_path", new JsonArray());
        return obj("info", info, "movie_data", obj("stream_id", m.get("stream_id").getAsInt(), "name", str(m, "name"),
                "added", str(m, "added"), "category_id", str(m, "category_id"),
                "container_extension", str(m, "container_extension")));
    }

    // the schedule repeats from local midnight today; the programme running now comes first
    private JsonObject shortEpg(String id, String limitParam) {
        JsonArray list = new JsonArray();
        JsonObject out = obj("epg_listings", list);
        JsonObject ch = find("live_channels", "stream_id", id);
        if (ch == null) return out;
        int limit = 4;
        try {
            if (limitParam != null) limit = Math.max(0, Math.min(100, Integer.parseInt(limitParam.trim())));
        } catch (NumberFormatException ignored) {
            // keep the default
        }
        List<JsonObject> sched = items(ch.getAsJsonArray("schedule"));
        long cycle = 0;
        for (JsonObject p : sched) cycle += seconds(p);
        if (cycle <= 0) return out;
        ZoneId zone = ZoneId.systemDefault();
        long now = Instant.now().getEpochSecond();
        long midnight = LocalDate.now(zone).atStartOfDay(zone).toEpochSecond();
        long start = now - Math.floorMod(now - midnight, cycle);
        int i = 0;
        for (; start + seconds(sched.get(i)) <= now; i = (i + 1) % sched.size()) start += seconds(sched.get(i));
        for (int n = 0; n < limit; n++, i = (i + 1) % sched.size()) {
            JsonObject p = sched.get(i);
            long end = start + seconds(p);
            list.add(obj("id", String.valueOf(start), "epg_id", str(ch, "stream_id"), "title", b64(str(p, "title")),
                    "lang", "en", "start", STAMP.format(Instant.ofEpochSecond(start).atZone(zone)),
                    "end", STAMP.format(Instant.ofEpochSecond(end).atZone(zone)),
                    "description", b64(str(p, "description")), "channel_id", str(ch, "epg_channel_id"),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(end)));
            start = end;
        }
        return out;
    }

    // ---- playlists and streams ----

    private void m3u(HttpExchange ex, String u, String p, String base) throws IOException {
        if (!authOk(u, p)) {
            send(ex, 401, null, "");
            return;
        }
        String cred = "/" + u + "/" + p + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        for (JsonObject c : items(cat.getAsJsonArray("live_channels"))) {
            entry(sb, str(c, "epg_channel_id"), str(c, "name"), categoryName("live_categories", c),
                    base + "/live" + cred + str(c, "stream_id") + ".ts");
        }
        for (JsonObject m : items(cat.getAsJsonArray("movies"))) {
            entry(sb, "", str(m, "name"), categoryName("vod_categories", m),
                    base + "/movie" + cred + str(m, "stream_id") + "." + str(m, "container_extension"));
        }
        for (JsonObject s : items(cat.getAsJsonArray("series"))) {
            for (JsonObject season : items(s.getAsJsonArray("seasons"))) {
                int e = 0;
                for (JsonObject ep : items(season.getAsJsonArray("episodes"))) {
                    String name = String.format("%s S%02d E%02d", str(s, "name"), season.get("season_number").getAsInt(), ++e);
                    entry(sb, "", name, categoryName("series_categories", s),
                            base + "/series" + cred + str(ep, "id") + "." + str(ep, "container_extension"));
                }
            }
        }
        send(ex, 200, "audio/x-mpegurl; charset=utf-8", sb.toString());
    }

    private static void entry(StringBuilder sb, String tvgId, String name, String group, String url) {
        sb.append("#EXTINF:-1 tvg-id=\"").append(tvgId).append("\" tvg-name=\"").append(name)
                .append("\" tvg-logo=\"\" group-title=\"").append(group).append("\",").append(name).append('\n')
                .append(url).append('\n');
    }

    // Streams are silent MPEG audio (32 kbit/s, 44.1 kHz, mono frames) that players read as
    // lasting the item's catalogue duration; live channels never end.
    private void stream(HttpExchange ex, String kind, String u, String p, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : "";
        JsonObject item = null;
        String duration = "";
        if (authOk(u, p) && dot > 0) {
            if (kind.equals("live")) {
                item = find("live_channels", "stream_id", id);
            } else if (kind.equals("movie")) {
                item = find("movies", "stream_id", id);
                if (item != null) duration = str(item.getAsJsonObject("info"), "duration");
            } else {
                for (JsonObject s : items(cat.getAsJsonArray("series")))
                    for (JsonObject season : items(s.getAsJsonArray("seasons")))
                        for (JsonObject ep : items(season.getAsJsonArray("episodes")))
                            if (str(ep, "id").equals(id)) item = ep;
                if (item != null) duration = str(item, "duration");
            }
        }
        if (item == null) {
            send(ex, 404, null, "");
            return;
        }
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = 0x10;
        frame[3] = (byte) 0xC4;
        long frames = duration.isEmpty() ? -1 : LocalTime.parse(duration).toSecondOfDay() * 44100L / 1152;
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.sendResponseHeaders(200, frames < 0 ? 0 : frames * frame.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (long i = 0; frames < 0 || i < frames; i++) out.write(frame);
        } catch (IOException e) {
            // The player stopped reading.
        }
    }

    // ---- helpers ----

    private boolean authOk(String u, String p) {
        return user.equals(u) && pass.equals(p);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonObject o : items(cat.getAsJsonArray(list))) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private String categoryName(String list, JsonObject item) {
        JsonObject c = find(list, "id", str(item, "category_id"));
        return c == null ? "" : str(c, "name");
    }

    private static List<JsonObject> items(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long seconds(JsonObject programme) {
        return programme.get("minutes").getAsLong() * 60;
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    // builds a JSON object from key/value pairs (values: String, Number or JsonElement)
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + port() : h;
    }

    // query parameters, URL-decoded; the first value wins and empty values count as absent
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!k.isEmpty() && !v.isEmpty()) m.putIfAbsent(k, v);
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
