/*
 * Part of the news API stand-in (NewsApiServer): the content it serves, read from the data file that ships with it
 * (stubs/newsapi/data.json). Media paths there ("/media/...") become URLs on api.portal.example, and an item's
 * "ago" (minutes) becomes its date (epoch seconds) counted back from the server's start.
 */
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsData {

    static final String BASE = "http://api.portal.example";

    final long startTime = System.currentTimeMillis() / 1000L;
    final JsonObject root;
    final Map<String, JsonObject> zones = new LinkedHashMap<>();
    final Map<Integer, JsonObject> publishers = new LinkedHashMap<>();
    final Map<String, JsonObject> contents = new LinkedHashMap<>();
    final Map<String, JsonObject> videos = new LinkedHashMap<>();
    final Map<String, JsonObject> polls = new LinkedHashMap<>();
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    final Map<String, JsonObject> answers = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();

    private NewsData(JsonObject root) {
        this.root = root;
        resolve(root);
        index("zones", "zone", zones);
        for (JsonObject p : list("publishers")) {
            publishers.put(p.get("publisher_id").getAsInt(), p);
        }
        index("contents", "content_id", contents);
        index("videos", "video_id", videos);
        index("polls", "poll_id", polls);
        index("questions", "question_id", questions);
        index("answers", "answer_id", answers);
        index("topics", "topic_zone", topics);
    }

    public static NewsData load(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new NewsData(new JsonParser().parse(in).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("newsapi: cannot read " + file.toAbsolutePath() + ": " + e, e);
        }
    }

    /** The objects of a top-level array of the data file. */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = root.has(name) ? root.getAsJsonArray(name) : new JsonArray();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    JsonObject object(String name) {
        return root.has(name) ? root.getAsJsonObject(name) : new JsonObject();
    }

    private void index(String name, String key, Map<String, JsonObject> into) {
        for (JsonObject o : list(name)) {
            into.put(o.get(key).getAsString(), o);
        }
    }

    private void resolve(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("ago")) {
                long date = startTime - o.remove("ago").getAsLong() * 60L;
                o.addProperty(o.has("spotlight") ? "picked_date" : "date", date);
            }
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                JsonElement v = entry.getValue();
                if (isMediaPath(v)) {
                    entry.setValue(new JsonPrimitive(BASE + v.getAsString()));
                } else {
                    resolve(v);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isMediaPath(a.get(i))) {
                    a.set(i, new JsonPrimitive(BASE + a.get(i).getAsString()));
                } else {
                    resolve(a.get(i));
                }
            }
        }
    }

    private static boolean isMediaPath(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()
                && (v.getAsString().startsWith("/media/") || v.getAsString().startsWith("/icon_publishers/"));
    }
}
