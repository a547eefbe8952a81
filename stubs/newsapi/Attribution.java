/*
 * Part of the news API stand-in (NewsApiServer): the install-attribution server that the app's attribution SDK (the
 * served com.appsflyer:af-android-sdk 4.8.13, started in BaoMoiApplication) calls on its own hosts, which
 * stubs/newsapi/hosts points here (https, see Tls). Written from the SDK's requests:
 * - each launch: POST t.appsflyer.com/api/v4/androidevent?buildnumber=4.8.13&app_id=<package> with the device's data,
 *   answered with the SDK's server config (an empty JSON object: no remote debugging, no background sending);
 * - after a first launch, the install's conversion data: GET api.appsflyer.com/install_data/v3/<package>?devkey=
 *   &device_id=, a flat JSON object that the SDK hands, with is_first_launch, to the app's conversion listener. It is
 *   data.json's "installs": "organic" unless a switch there is on (the system property of that name is true, read per
 *   request);
 * - an invite's short OneLink: POST onelink.appsflyer.com/shortlink-sdk/v1/<OneLink id>, {"ttl", "data": the link's
 *   parameters}, answered with the new link as text (https://go.onelink.me/<OneLink id>/<short id>, the SDK's own
 *   OneLink domain); GET .../shortlink-sdk/v1/<OneLink id>?id=<short id> gives a made link's parameters back.
 */
package newsapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Attribution {

    private final NewsData data;
    private final Map<String, JsonObject> links = new LinkedHashMap<>();

    Attribution(NewsData data) {
        this.data = data;
    }

    /** Whether the path is one of the SDK's. */
    static boolean handles(String path) {
        return path.startsWith("/api/v4/androidevent") || path.startsWith("/install_data/v3/")
                || path.startsWith("/shortlink-sdk/v1/");
    }

    synchronized void serve(HttpExchange exchange, String path) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/api/v4/androidevent")) {
            reply(exchange, 200, "application/json", "{}");
        } else if (path.startsWith("/install_data/v3/")) {
            reply(exchange, 200, "application/json", conversion().toString());
        } else if ("POST".equals(exchange.getRequestMethod())) {
            JsonObject request = parse(body);
            String id = UUID.randomUUID().toString().substring(0, 8);
            links.put(id, request.has("data") ? request.getAsJsonObject("data") : new JsonObject());
            String oneLink = path.substring("/shortlink-sdk/v1/".length());
            reply(exchange, 200, "text/plain", "https://go.onelink.me/" + oneLink + "/" + id);
        } else {
            JsonObject link = query != null && query.startsWith("id=") ? links.get(query.substring(3)) : null;
            reply(exchange, link == null ? 404 : 200, "application/json", link == null ? "{}" : link.toString());
        }
    }

    /** data.json's "installs": the first group whose switch is on, else the organic install. */
    private JsonObject conversion() {
        JsonObject installs = data.object("installs");
        for (Map.Entry<String, JsonElement> e : installs.entrySet()) {
            if (Boolean.getBoolean(e.getKey())) {
                return e.getValue().getAsJsonObject();
            }
        }
        return installs.getAsJsonObject("organic");
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }
}
