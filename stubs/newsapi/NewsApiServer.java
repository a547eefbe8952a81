/*
 * Stand-in for the news REST API host that can't be had here (api.portal.example, api.app.example, log.app.example,
 * lp.news.example, invite.app.example, ...): a small working server over the JDK's com.sun.net.httpserver and Gson.
 * It serves the endpoints of NewsApi on 127.0.0.1, http on port 80 and https on 443 with a self-signed certificate it
 * makes at its first start (see Tls). The app keeps its own URLs: the run points their hosts at this machine through
 * stubs/newsapi/hosts (-Djdk.net.hosts.file) and trusts the certificate through -Djavax.net.ssl.trustStore.
 * Start: NewsApiServer.start() (in-process, idempotent) or main() (README).
 */
package newsapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsApiServer {

    /** Ports; the app's URLs name none, so a run that the app reaches uses 80 and 443 (root). */
    public static final int HTTP_PORT = Integer.getInteger("newsapi.httpPort", 80);
    public static final int HTTPS_PORT = Integer.getInteger("newsapi.httpsPort", 443);

    private static final String REGISTRY = "newsapi.server";
    private static NewsApiServer running;

    private final NewsApi api;
    /** The attribution SDK's hosts (made in open()). */
    private Attribution attribution;
    private final Gson gson = new Gson();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    private NewsApiServer(NewsApi api) {
        this.api = api;
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one. Robolectric loads this
     * class again in its sandbox, so the one running server is registered JVM-wide (a system property holding its
     * stopper); a start from another class loader gets a handle on it without its NewsApi (see received()).
     */
    public static NewsApiServer start() {
        synchronized (System.getProperties()) {
            if (running != null && running.api == null && !(System.getProperties().get(REGISTRY) instanceof Runnable)) {
                running = null; // the other class loader's server was stopped
            }
            if (running == null) {
                if (System.getProperties().get(REGISTRY) instanceof Runnable) {
                    running = new NewsApiServer(null);
                } else {
                    NewsApiServer server = new NewsApiServer(new NewsApi(NewsData.load(dataFile())));
                    server.open();
                    System.getProperties().put(REGISTRY, (Runnable) server::close);
                    running = server;
                }
            }
            return running;
        }
    }

    /** Stops the running server, if any; its state goes with it. */
    public static void stop() {
        synchronized (System.getProperties()) {
            Object stopper = System.getProperties().remove(REGISTRY);
            if (stopper instanceof Runnable) {
                ((Runnable) stopper).run();
            }
            running = null;
        }
    }

    private void close() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        if (running == this) {
            running = null;
        }
    }

    /** The server's state, or null on a handle from another class loader than the one that started it. */
    public NewsApi api() {
        return api;
    }

    /** What the log and impression endpoints received, read over http so that it works from any class loader. */
    public JsonObject received() throws IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + HTTP_PORT + "/newsapi/received");
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data");
        } finally {
            connection.disconnect();
        }
    }

    /** The data file that ships with the server. */
    static Path dataFile() {
        return Paths.get(System.getProperty("newsapi.data", "stubs/newsapi/data.json"));
    }

    private void open() {
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            attribution = new Attribution(api.data);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "newsapi");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create();
            https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext()));
            bind(http, new InetSocketAddress(loopback, HTTP_PORT));
            bind(https, new InetSocketAddress(loopback, HTTPS_PORT));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", this::handle);
                s.setExecutor(executor);
                s.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException("newsapi: cannot start: " + e, e);
        }
    }

    /**
     * Another JVM (a test run in another checkout on this machine) may hold the port until it ends: wait for it, up to
     * -Dnewsapi.bindWaitSeconds (ten minutes).
     */
    private static void bind(HttpServer server, InetSocketAddress address) throws IOException {
        long deadline = System.currentTimeMillis() + Long.getLong("newsapi.bindWaitSeconds", 600L) * 1000L;
        while (true) {
            try {
                server.bind(address, 64);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw new BindException("newsapi: port " + address.getPort() + " is taken: " + e.getMessage());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/") || path.startsWith("/icon_publishers/")) {
                Media.serve(exchange, path, api.data);
                return;
            }
            if (Attribution.handles(path)) {
                attribution.serve(exchange, path);
                return;
            }
            if (path.startsWith("/pages/")) {
                page(exchange, path.substring("/pages/".length()));
                return;
            }
            NewsApi.Request request = parse(exchange);
            JsonObject reply = api.handle(request);
            int status = 200;
            if (reply == null) {
                status = 404;
                reply = NewsApi.error(-404, "no such endpoint: " + path);
            }
            byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            byte[] body = ("{\"error_code\":-500,\"error_message\":\"" + e.getClass().getSimpleName() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A web page that the config's schemes open (stubs/newsapi/pages beside the data file). */
    private static void page(HttpExchange exchange, String name) throws IOException {
        Path file = dataFile().resolveSibling("pages").resolve(name);
        byte[] body = name.matches("[a-z_]+\\.html") && java.nio.file.Files.isRegularFile(file)
                ? java.nio.file.Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static NewsApi.Request parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonElement json = null;
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, params);
        } else if (!text.isBlank()) {
            try {
                json = new JsonParser().parse(text);
            } catch (RuntimeException notJson) {
                json = null;
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        return new NewsApi.Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(), params,
                exchange.getRequestHeaders().getFirst("session"), exchange.getRequestHeaders().getFirst("gy"),
                exchange.getRequestHeaders().getFirst("ver"), json);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        NewsApiServer server = start();
        System.out.println("newsapi: http://127.0.0.1:" + HTTP_PORT + " and https://127.0.0.1:" + HTTPS_PORT
                + "; point the hosts of stubs/newsapi/hosts here and trust " + Tls.trustStore());
        System.out.println("newsapi: " + server.api.contentCount() + " articles from " + dataFile());
        Thread.currentThread().join();
    }
}
