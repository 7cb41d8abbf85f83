/*
 * Stand-in for the IPTV provider's server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 answering the Xtream-style player API the app calls (user check, live/vod/series
 * categories and streams, short EPG), an update-info file with a downloadable apk, and stream URLs.
 * Its data come from stubs/server/catalogue.json; user and password are checked against it.
 */
package provider;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProviderServer {
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final Map<String, Object> catalogue;
    private final Map<String, Object> account;
    private HttpServer server;

    private ProviderServer(Map<String, Object> catalogue) {
        this.catalogue = catalogue;
        this.account = map(catalogue.get("account"));
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port); stop it with stop(0). */
    public static HttpServer start(int port, String cataloguePath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8);
        ProviderServer provider = new ProviderServer(map(whole(JSON.fromJson(text))));
        provider.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        provider.server.createContext("/", exchange -> {
            try {
                provider.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        provider.server.start();
        return provider.server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/server/catalogue.json");
        System.out.println("Provider stand-in on http://127.0.0.1:" + server.getAddress().getPort()
                + " (player API: /player_api.php)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (path.equals("/player_api.php")) {
            send(exchange, 200, "application/json", JSON.toJson(playerApi(query(exchange.getRequestURI().getRawQuery()))));
        } else if (path.equals("/update.json")) {
            send(exchange, 200, "application/json", JSON.toJson(of("version", catalogue.get("version"),
                    "link", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk")));
        } else if (path.equals("/app.apk")) {
            // The apk is 8192 filler bytes, not a package Android could install.
            send(exchange, 200, "application/vnd.android.package-archive", bytes(8192));
        } else if (parts.length >= 5 && List.of("live", "movie", "series", "timeshift").contains(parts[1])) {
            // Any authorised stream path, whatever its id or extension, gets the same 12,032 bytes
            // (64 packets of 188) of filler rather than a real stream.
            if (authorized(parts[2], parts[3])) send(exchange, 200, "video/mp2t", bytes(188 * 64));
            else send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object playerApi(Map<String, String> q) {
        if (!authorized(q.get("username"), q.get("password"))) return of("user_info", of("auth", 0));
        String category = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "get_live_categories": return catalogue.get("live_categories");
            case "get_vod_categories": return catalogue.get("vod_categories");
            case "get_series_categories": return catalogue.get("series_categories");
            case "get_live_streams": {
                List<Object> streams = new ArrayList<>();
                for (Object s : inCategory("live_streams", category)) {
                    Map<String, Object> stream = new LinkedHashMap<>(map(s));
                    stream.remove("programmes");
                    streams.add(stream);
                }
                return streams;
            }
            case "get_vod_streams": return inCategory("vod_streams", category);
            case "get_series": return inCategory("series", category);
            case "get_short_epg": return of("epg_listings", epg(q.get("stream_id")));
            default: {
                Map<String, Object> user = new LinkedHashMap<>(account);
                user.put("auth", 1);
                return of("user_info", user, "server_info", of("url", "127.0.0.1",
                        "port", String.valueOf(server.getAddress().getPort()),
                        "timestamp_now", System.currentTimeMillis() / 1000));
            }
        }
    }

    /** One-hour listings back to back, from 3 days before the current hour to 4 days after it. */
    private List<Object> epg(String streamId) {
        List<Object> listings = new ArrayList<>();
        for (Object s : list(catalogue.get("live_streams"))) {
            Map<String, Object> stream = map(s);
            if (!String.valueOf(stream.get("stream_id")).equals(streamId)) continue;
            List<Object> titles = list(stream.get("programmes"));
            // Listings are generated, not real guide data: one per UTC hour from 72 hours before
            // the current one to 96 after, 168 in all, each title picked by hour number modulo the
            // length of the stream's programmes list.
            long hour = System.currentTimeMillis() / 1000 / 3600;
            for (long h = hour - 72; h < hour + 96; h++) {
                long start = h * 3600;
                String title = String.valueOf(titles.get((int) (h % titles.size())));
                listings.add(of("id", streamId + "_" + start, "title", title,
                        "description", title + " on " + stream.get("name"),
                        "start", TIME.format(Instant.ofEpochSecond(start)),
                        "end", TIME.format(Instant.ofEpochSecond(start + 3600)),
                        "start_timestamp", String.valueOf(start),
                        "stop_timestamp", String.valueOf(start + 3600)));
            }
        }
        return listings;
    }

    private List<Object> inCategory(String key, String category) {
        List<Object> items = new ArrayList<>();
        for (Object item : list(catalogue.get(key))) {
            if (category == null || category.isEmpty() || category.equals(String.valueOf(map(item).get("category_id")))) {
                items.add(item);
            }
        }
        return items;
    }

    private boolean authorized(String user, String password) {
        return account.get("username").equals(user) && account.get("password").equals(password);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Stream-like filler: MPEG-TS sync bytes every 188 bytes. */
    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i += 188) b[i] = 0x47;
        return b;
    }

    /** Moshi reads every JSON number as a double; whole ones go back to integers so they print as such. */
    private static Object whole(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return ((Double) value).longValue();
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) out.add(whole(o));
            return out;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.put((String) e.getKey(), whole(e.getValue()));
            return out;
        }
        return value;
    }

    private static Map<String, Object> of(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }
}
