// Stand-in for the Dorrivo ad server (a host that can't be had here): a small HTTP server on loopback that answers
// the SDK's requests from the ad data file shipped beside it (data/ads.json, data/vast/*.xml, data/files/*), and
// keeps a log of every tracking call it receives. "{server}" in the data stands for its own address.
package com.dorrivo.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paths: {@code config}, {@code ads?zone=&format=}, {@code suite?zone=}, {@code feedback} (GET the reasons, POST a
 * report), {@code vast/<name>}, {@code files/<name>}, {@code landing/<id>}, and the tracking paths {@code t/...},
 * {@code track}, {@code inventory}. A zone listed under "zones" gets its ads; any other zone gets the format's
 * "defaults".
 */
public final class DorrivoAdServer {
    /** The data folder; the system property dorrivo.server.data overrides it. */
    public static final String DATA_DIR = "stubs/com/dorrivo/adserver/data";

    private final HttpServer server;
    private final File dataDir;
    private final JSONObject data;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private DorrivoAdServer(int port) throws Exception {
        dataDir = new File(System.getProperty("dorrivo.server.data", DATA_DIR));
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "ads.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Starts a server on the loopback port (0: any free port). */
    public static DorrivoAdServer start(int port) throws Exception {
        DorrivoAdServer s = new DorrivoAdServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        DorrivoAdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("Dorrivo ad server on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
                + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as "path?query", oldest first. */
    public List<String> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The bodies of the ad reports received (POST feedback). */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        hits.add(path + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query);
        if (path.equals("config")) {
            json(exchange, data.optJSONObject("config"));
        } else if (path.equals("ads")) {
            JSONObject answer = new JSONObject();
            answer.put("ads", ads(params.get("zone"), params.get("format")));
            json(exchange, answer);
        } else if (path.equals("suite")) {
            JSONObject suite = data.optJSONObject("suite");
            JSONObject answer = new JSONObject();
            for (String roll : new String[]{"pre", "mid", "post"})
                answer.put(roll, resolve(suite == null ? null : suite.optJSONArray(roll)));
            json(exchange, answer);
        } else if (path.equals("feedback")) {
            if ("POST".equals(exchange.getRequestMethod())) {
                reports.add(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                json(exchange, new JSONObject().put("ok", true));
            } else {
                json(exchange, new JSONObject().put("reasons", data.optJSONArray("feedback")));
            }
        } else if (path.startsWith("vast/") && safe(path)) {
            File file = new File(dataDir, path);
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/xml", xml.replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("files/") && safe(path)) {
            File file = new File(dataDir, path);
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                    : "application/octet-stream";
            if (file.isFile())
                send(exchange, 200, type, Files.readAllBytes(file.toPath()));
            else
                send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("landing/")) {
            send(exchange, 200, "text/html", ("<html><body>" + path.substring(8) + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("t/") || path.equals("track") || path.equals("inventory")) {
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JSONArray ads(String zone, String format) throws Exception {
        JSONObject zones = data.optJSONObject("zones");
        if (zone != null && zones != null && zones.has(zone))
            return resolve(zones.optJSONArray(zone));
        JSONObject defaults = data.optJSONObject("defaults");
        return resolve(defaults == null || format == null ? null : defaults.optJSONArray(format));
    }

    /** The ads named by id, with {server} filled. */
    private JSONArray resolve(JSONArray ids) throws Exception {
        JSONArray result = new JSONArray();
        JSONObject ads = data.optJSONObject("ads");
        for (int i = 0; ids != null && ads != null && i < ids.length(); i++) {
            JSONObject ad = ads.optJSONObject(ids.optString(i));
            if (ad != null)
                result.put(new JSONObject(ad.toString().replace("{server}", baseUrl())));
        }
        return result;
    }

    private static boolean safe(String path) {
        return !path.contains("..");
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> result = new HashMap<>();
        if (query == null)
            return result;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return result;
    }

    private static void json(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8",
                (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length != 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
