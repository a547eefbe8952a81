/*
 * Part of the news API stand-in (NewsApiServer): the endpoints the app calls and the state they keep in memory
 * (sessions, comments and replies, likes, poll and answer votes, bookmarks, history, follows, bookmark zones, hidden
 * items, settings, messages, received logs), answering in the API's envelope {error_code, error_message, data,
 * server_time}. A session header that names no session it gave out gets -423; an endpoint of a user without one, too.
 * Content comes from NewsData (data.json). Paths are served on every host the hosts file points here; the client
 * config's endpoint map names them on http://api.portal.example, the app's defaults.
 */
package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

public final class NewsApi {

    /** Object types of comments and messages, as the app filters them. */
    static final int TYPE_CONTENT = 1;
    static final int TYPE_VIDEO = 5;
    static final int TYPE_POLL = 6;
    static final int TYPE_QUESTION = 7;
    static final int TYPE_ANSWER = 9;
    static final int TYPE_TOPIC = 10;
    static final int TYPE_COMMENT = 18;

    static final int SESSION_EXPIRED = -423;

    /** One request, as NewsApiServer parsed it; params hold the query and the form fields. */
    public static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params;
        final String session;
        final String gy;
        final String ver;
        /** The device id header that every request of the app carries (DeviceParamsInterceptor). */
        final String device;
        final JsonElement json;

        public Request(String method, String host, String path, Map<String, String> params, String session, String gy,
                       String ver, String device, JsonElement json) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.session = session;
            this.gy = gy;
            this.ver = ver;
            this.device = device;
            this.json = json;
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String name) {
            String v = str(name);
            if (v == null) {
                throw new ApiError(-2, "missing " + name);
            }
            return v;
        }

        int integer(String name, int fallback) {
            String v = str(name);
            try {
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(-2, "bad " + name);
            }
        }

        List<String> ids(String name) {
            List<String> out = new ArrayList<>();
            String v = str(name);
            if (v != null) {
                for (String id : v.split(",")) {
                    if (!id.trim().isEmpty()) {
                        out.add(id.trim());
                    }
                }
            }
            return out;
        }
    }

    /** A negative error code for the envelope. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        final String id;
        final String socialId;
        String name;
        String avatar;
        Long birthday;
        Integer gender;
        Boolean onboarding;
        long modified;
        final JsonObject settings = new JsonObject();
        final LinkedHashMap<String, Long> bookmarks = new LinkedHashMap<>();
        final LinkedHashMap<String, Long> history = new LinkedHashMap<>();
        final LinkedHashSet<String> follows = new LinkedHashSet<>();
        final LinkedHashMap<String, String> bookmarkZones = new LinkedHashMap<>();
        final Set<String> hidden = new HashSet<>();
        final Map<String, LinkedHashSet<String>> pollVotes = new LinkedHashMap<>();
        final Map<String, Integer> answerVotes = new LinkedHashMap<>();
        final List<JsonObject> messages = new ArrayList<>();
        final Deque<JsonObject> pending = new ArrayDeque<>();
        final Set<String> invited = new HashSet<>();
        final List<String> campaigns = new ArrayList<>();
        boolean commentNotify = true;
        int point;

        User(String id, String socialId) {
            this.id = id;
            this.socialId = socialId;
        }
    }

    static final class Comment {
        String id;
        int objectType;
        String objectId;
        String parentId;
        String tagId;
        String text;
        String userId;
        long date;
        boolean deleted;
        /** user id -> the device the like was sent from */
        final Map<String, String> likes = new LinkedHashMap<>();
    }

    final NewsData data;
    private final Map<String, Function<Request, JsonElement>> routes = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> usersBySocialId = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Integer> voteCounts = new HashMap<>();
    private final List<JsonObject> answersCreated = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String> pushIds = new LinkedHashMap<>();
    private final JsonArray logs = new JsonArray();
    private final JsonArray userLogs = new JsonArray();
    private final JsonArray impressions = new JsonArray();
    private int nextId = 1;
    private final long longPollMillis = Long.getLong("newsapi.longPollSeconds", 25L) * 1000L;

    NewsApi(NewsData data) {
        this.data = data;
        for (JsonObject poll : data.polls.values()) {
            for (JsonElement o : poll.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                voteCounts.put(poll.get("poll_id").getAsString() + "/" + option.get("option_id").getAsString(),
                        option.has("vote_count") ? option.get("vote_count").getAsInt() : 0);
            }
        }
        // other readers' comments, with their likes (user id -> the device it was sent from)
        for (JsonObject o : data.list("comments")) {
            Comment c = new Comment();
            c.id = str(o, "comment_id");
            c.objectType = o.get("object_type").getAsInt();
            c.objectId = str(o, "object_id");
            c.text = str(o, "comment");
            c.userId = str(o, "user_id");
            c.date = o.get("date").getAsLong();
            o.getAsJsonObject("likes").entrySet().forEach(l -> c.likes.put(l.getKey(), l.getValue().getAsString()));
            comments.add(c);
            User author = usersById.computeIfAbsent(c.userId, id -> new User(id, null));
            author.name = str(o, "user_name");
            author.avatar = str(o, "user_avatar");
        }
        contentRoutes();
        userRoutes();
        commentRoutes();
        pollAndQaRoutes();
        otherRoutes();
    }

    int contentCount() {
        return data.contents.size();
    }

    // ---------------------------------------------------------------- envelope and dispatch

    static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        o.addProperty("error", true);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The reply to a request, or null when no endpoint has its path. */
    JsonObject handle(Request request) {
        String path = request.path.length() > 1 && request.path.endsWith("/")
                ? request.path.substring(0, request.path.length() - 1) : request.path;
        if ("/".equals(path)) {
            return longPoll(request);
        }
        Function<Request, JsonElement> route = routes.get(path);
        if (route == null) {
            return null;
        }
        synchronized (this) {
            try {
                // the client config goes out before any sign-in (the app even sends its version as "session")
                // like/unlike name the user by id in that header (CommentRepositoryImpl.setCommentLiked)
                if (!path.endsWith("/client-config") && !path.matches("/v1/comments/post/(un)?like")) {
                    user(request);
                }
                JsonElement result = route.apply(request);
                JsonObject reply = new JsonObject();
                reply.addProperty("error_code", 0);
                reply.addProperty("error_message", "");
                reply.addProperty("error", false);
                reply.addProperty("server_time", now());
                reply.add("data", result == null ? new JsonObject() : result);
                return invite(path, reply);
            } catch (ApiError e) {
                return invite(path, error(e.code, e.getMessage()));
            }
        }
    }

    /** The invite host's replies carry their text as "message". */
    private static JsonObject invite(String path, JsonObject reply) {
        if (path.startsWith("/user/point/")) {
            reply.add("message", reply.get("error_message"));
        }
        return reply;
    }

    private void route(String path, Function<Request, JsonElement> handler) {
        routes.put(path, handler);
    }

    /** The signed-in user, null without a session; a session that was not given out (or ended) is -423. */
    private User user(Request r) {
        if (r.session == null || r.session.isEmpty()) {
            return null;
        }
        User user = sessions.get(r.session);
        if (user == null) {
            throw new ApiError(SESSION_EXPIRED, "session expired");
        }
        return user;
    }

    private User needUser(Request r) {
        User user = user(r);
        if (user == null) {
            throw new ApiError(SESSION_EXPIRED, "not signed in");
        }
        return user;
    }

    private static <T> List<T> page(List<T> all, Request r, int size) {
        int start = Math.max(0, r.integer("start", 0));
        int count = Math.max(0, r.integer("size", size));
        if (start >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + count)));
    }

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---------------------------------------------------------------- items as the app reads them

    private JsonObject publisherFields(JsonObject into, int publisherId) {
        JsonObject p = data.publishers.get(publisherId);
        if (p != null) {
            into.addProperty("publisher_id", publisherId);
            into.addProperty("publisher_name", str(p, "publisher_name"));
            into.addProperty("publisher_icon", publisherIcon(publisherId));
            into.addProperty("publisher_zone", "p_" + publisherId);
        }
        return into;
    }

    private static String publisherIcon(int publisherId) {
        return NewsData.BASE + "/icon_publishers/" + publisherId + ".png";
    }

    private JsonObject publisher(int id) {
        JsonObject p = data.publishers.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("publisher_id", id);
        o.addProperty("publisher_name", str(p, "publisher_name"));
        o.addProperty("publisher_icon", publisherIcon(id));
        return o;
    }

    private int commentCount(int type, String id) {
        int n = 0;
        for (Comment c : comments) {
            if (!c.deleted && c.objectType == type && c.objectId.equals(id)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject content(JsonObject c, boolean withBody) {
        JsonObject o = c.deepCopy();
        if (!withBody) {
            o.remove("body");
        }
        o.remove("zones");
        String id = str(c, "content_id");
        publisherFields(o, c.get("publisher_id").getAsInt());
        JsonObject zone = data.zones.get(str(c, "category_zone"));
        if (zone != null) {
            o.addProperty("category_name", str(zone, "name"));
        }
        o.addProperty("url", "https://www.portal.example/c/" + id + ".epi");
        if (!o.has("avatar_url") && o.has("images") && o.getAsJsonArray("images").size() > 0) {
            JsonObject image = o.getAsJsonArray("images").get(0).getAsJsonObject();
            o.add("avatar_url", image.get("url"));
            o.add("avatar_width", image.get("width"));
            o.add("avatar_height", image.get("height"));
        }
        int base = o.has("comment_count") ? o.get("comment_count").getAsInt() : 0;
        o.addProperty("comment_count", base + commentCount(TYPE_CONTENT, id));
        return o;
    }

    private JsonObject video(JsonObject v, boolean withBody) {
        JsonObject o = v.deepCopy();
        if (!withBody) {
            o.remove("body");
        }
        String id = str(v, "video_id");
        publisherFields(o, v.get("publisher_id").getAsInt());
        o.addProperty("url", "https://www.portal.example/v/" + id + ".epi");
        int base = o.has("comment_count") ? o.get("comment_count").getAsInt() : 0;
        o.addProperty("comment_count", base + commentCount(TYPE_VIDEO, id));
        return o;
    }

    private JsonObject poll(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("zones");
        String id = str(p, "poll_id");
        publisherFields(o, p.get("publisher_id").getAsInt());
        for (JsonElement e : o.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            option.addProperty("vote_count", voteCounts.getOrDefault(id + "/" + str(option, "option_id"), 0));
        }
        o.addProperty("comment_count", commentCount(TYPE_POLL, id));
        return o;
    }

    private JsonObject pollStatus(User user, String pollId) {
        JsonObject status = new JsonObject();
        status.addProperty("poll_id", pollId);
        JsonArray options = new JsonArray();
        JsonObject poll = data.polls.get(pollId);
        Set<String> voted = user == null ? Set.of() : user.pollVotes.getOrDefault(pollId, new LinkedHashSet<>());
        if (poll != null) {
            for (JsonElement e : poll.getAsJsonArray("options")) {
                String optionId = str(e.getAsJsonObject(), "option_id");
                JsonObject v = new JsonObject();
                v.addProperty("option_id", optionId);
                v.addProperty("voted", voted.contains(optionId));
                options.add(v);
            }
        }
        status.add("options", options);
        return status;
    }

    private JsonObject question(JsonObject q) {
        JsonObject o = q.deepCopy();
        String id = str(q, "question_id");
        publisherFields(o, q.get("publisher_id").getAsInt());
        JsonObject zone = data.zones.get(str(q, "category_zone"));
        if (zone != null) {
            o.addProperty("category_name", str(zone, "name"));
        }
        o.addProperty("url", "https://www.portal.example/q/" + id + ".epi");
        o.addProperty("answer_count", answersOf(id).size());
        return o;
    }

    private List<JsonObject> allAnswers() {
        List<JsonObject> all = new ArrayList<>(data.answers.values());
        all.addAll(answersCreated);
        return all;
    }

    private List<JsonObject> answersOf(String questionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : allAnswers()) {
            if (questionId.equals(str(a, "question_id"))) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject answer(JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject q = data.questions.get(str(a, "question_id"));
        if (q != null) {
            o.addProperty("question_title", str(q, "title"));
            publisherFields(o, q.get("publisher_id").getAsInt());
            o.add("category_zone", q.get("category_zone"));
            JsonObject zone = data.zones.get(str(q, "category_zone"));
            if (zone != null) {
                o.addProperty("category_name", str(zone, "name"));
            }
        }
        User author = usersById.get(str(a, "user_id"));
        if (author != null) {
            o.addProperty("user_name", author.name);
            o.addProperty("user_avatar", author.avatar);
        }
        o.addProperty("comment_count", commentCount(TYPE_ANSWER, str(a, "answer_id")));
        return o;
    }

    private JsonObject topicInfo(JsonObject t) {
        JsonObject o = t.deepCopy();
        JsonArray ids = (JsonArray) o.remove("content_ids");
        o.addProperty("content_aggerate_count", String.valueOf(ids == null ? 0 : ids.size()));
        o.addProperty("comment_aggerate_count", String.valueOf(commentCount(TYPE_TOPIC, str(t, "topic_zone"))));
        return o;
    }

    private JsonObject topicData(JsonObject t, int subSize, User user) {
        JsonObject o = new JsonObject();
        o.add("name", t.get("topic_name"));
        o.add("zone", t.get("topic_zone"));
        o.addProperty("more", "Xem thêm");
        List<JsonObject> list = contentsOfZone(str(t, "topic_zone"), user);
        o.add("contents", array(list.subList(0, Math.min(subSize, list.size()))));
        return o;
    }

    // ---------------------------------------------------------------- zones

    /** Whether an item (content, video, question) belongs to a zone. */
    private boolean inZone(JsonObject item, String zone) {
        if (zone == null || zone.equals("c_0") || zone.equals("c_-1") || zone.equals("feed") || zone.equals("v_0")
                || zone.equals("v_-1")) {
            return true;
        }
        if (zone.startsWith("v_")) {
            // a video zone v_<n> holds the videos of category c_<n>
            return ("c_" + zone.substring(2)).equals(str(item, "category_zone"));
        }
        if (zone.startsWith("p_")) {
            return item.has("publisher_id") && zone.equals("p_" + item.get("publisher_id").getAsInt());
        }
        if (zone.startsWith("k_")) {
            String keyword = zone.substring(2).toLowerCase(Locale.ROOT);
            return (str(item, "title") + " " + str(item, "description")).toLowerCase(Locale.ROOT).contains(keyword);
        }
        if (zone.equals(str(item, "category_zone")) || zone.equals(str(item, "channel_zone"))) {
            return true;
        }
        JsonObject topic = data.topics.get(zone);
        if (topic != null && item.has("content_id")) {
            return topic.getAsJsonArray("content_ids").contains(item.get("content_id"));
        }
        JsonArray zones = item.has("zones") ? item.getAsJsonArray("zones") : null;
        return zones != null && zones.contains(new com.google.gson.JsonPrimitive(zone));
    }

    /** The contents of a zone as list items, newest first for c_-1, the data file's order (the hot rank) else. */
    private List<JsonObject> contentsOfZone(String zone, User user) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> source = new ArrayList<>(data.contents.values());
        if ("c_-1".equals(zone)) {
            source.sort(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong()).reversed());
        }
        boolean feed = "feed".equals(zone) && user != null && !user.follows.isEmpty();
        // the user's blocked publishers ("name|p_<id>,...", the setting blockpublisher) leave every zone
        String blocked = user != null && user.settings.has("blockpublisher") ? "," + user.settings.get("blockpublisher").getAsString() + "," : "";
        for (JsonObject c : source) {
            if (user != null && user.hidden.contains(str(c, "content_id"))) {
                continue;
            }
            if (blocked.contains("|p_" + c.get("publisher_id").getAsInt() + ",")) {
                continue;
            }
            if (feed && !user.follows.contains("p_" + c.get("publisher_id").getAsInt())) {
                continue;
            }
            if (inZone(c, zone)) {
                out.add(content(c, false));
            }
        }
        return out;
    }

    private List<JsonObject> videosOfZone(String zone) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : data.videos.values()) {
            if (inZone(v, zone)) {
                out.add(video(v, true));
            }
        }
        return out;
    }

    private JsonObject contentOrFail(String id) {
        JsonObject c = data.contents.get(id);
        if (c == null) {
            throw new ApiError(-404, "no content " + id);
        }
        return c;
    }

    private List<JsonObject> contentsByIds(List<String> ids, boolean withBody) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject c = data.contents.get(id);
            if (c != null) {
                out.add(content(c, withBody));
            }
        }
        return out;
    }

    private JsonObject related(String contentId, Request r) {
        JsonObject c = contentOrFail(contentId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : contentsOfZone(str(c, "category_zone"), user(r))) {
            if (!contentId.equals(str(other, "content_id"))) {
                list.add(other);
            }
        }
        JsonObject block = new JsonObject();
        block.addProperty("title", "Tin liên quan");
        block.add("contents", array(page(list, r, 4)));
        return block;
    }

    private JsonObject box(JsonObject b) {
        JsonObject o = b.deepCopy();
        JsonArray ids = (JsonArray) o.remove("content_ids");
        List<String> list = new ArrayList<>();
        if (ids != null) {
            ids.forEach(e -> list.add(e.getAsString()));
        }
        o.add("contents", array(contentsByIds(list, false)));
        // a poll box names its polls, served as they stand (their votes counted so far)
        JsonArray pollIds = (JsonArray) o.remove("poll_ids");
        if (pollIds != null) {
            List<JsonObject> polls = new ArrayList<>();
            pollIds.forEach(e -> polls.add(poll(pollOrFail(e.getAsString()))));
            o.add("polls", array(polls));
        }
        return o;
    }

    private JsonArray zoneBoxes(String zone) {
        List<JsonObject> boxes = new ArrayList<>();
        for (JsonObject b : data.list("boxes")) {
            if (zone.equals(str(b, "zone"))) {
                boxes.add(box(b));
            }
        }
        return array(boxes);
    }

    private void contentRoutes() {
        route("/v1/contents/get/by-zone", r -> {
            String zone = r.need("zone");
            JsonObject out = new JsonObject();
            out.add("contents", array(page(contentsOfZone(zone, user(r)), r, 20)));
            // the zone's section boxes come with its first page
            if (r.integer("start", 0) == 0) {
                out.add("boxes", zoneBoxes(zone));
            }
            return out;
        });
        route("/v1/contents/get/detail", r -> {
            String id = r.need("content_id");
            User user = user(r);
            if (user != null) {
                user.history.remove(id);
                user.history.put(id, now());
            }
            JsonObject out = new JsonObject();
            out.add("content", content(contentOrFail(id), true));
            Map<String, String> relatedParams = new HashMap<>(r.params);
            relatedParams.put("start", "0");
            relatedParams.put("size", "4");
            out.add("related", related(id, new Request(r.method, r.host, r.path, relatedParams, r.session, r.gy,
                    r.ver, r.device, null)));
            out.add("ads_topics", new JsonArray());
            return out;
        });
        route("/v1/contents/get/related", r -> related(r.need("content_id"), r));
        route("/v1/contents/get/multi-detail", r -> with("contents", array(contentsByIds(r.ids("content_ids"), true))));
        route("/v1/contents/get/multi-detail-by-zone", r -> {
            List<String> ids = new ArrayList<>();
            for (JsonObject c : page(contentsOfZone(r.need("zone"), user(r)), r, 20)) {
                ids.add(str(c, "content_id"));
            }
            return with("contents", array(contentsByIds(ids, true)));
        });
        route("/v1/contents/get/by-multi-zone", r -> {
            JsonArray out = new JsonArray();
            int start = Math.max(0, r.integer("start", 0));
            for (String zone : r.ids("zones")) {
                List<JsonObject> list = contentsOfZone(zone, user(r));
                JsonObject item = new JsonObject();
                item.addProperty("zone", zone);
                if (start < list.size()) {
                    item.add("content", list.get(start));
                }
                out.add(item);
            }
            return out;
        });
        route("/v1/contents/get/notify-new", r -> {
            long from = seconds(Long.parseLong(r.str("from_time") == null ? "0" : r.str("from_time")));
            JsonArray out = new JsonArray();
            for (String zone : data.zones.keySet()) {
                int n = 0;
                for (JsonObject c : contentsOfZone(zone, null)) {
                    if (c.get("date").getAsLong() > from) {
                        n++;
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("zone", zone);
                item.addProperty("value", n);
                out.add(item);
            }
            return out;
        });
        route("/v1/contents/get/hot-keyword", r -> {
            JsonObject keywords = new JsonObject();
            keywords.addProperty("title", "Từ khóa nổi bật");
            keywords.add("value", data.root.getAsJsonArray("keywords"));
            JsonObject out = new JsonObject();
            out.add("keywords", keywords);
            out.add("topics", topicList(r));
            return out;
        });
        route("/v1/contents/get/trending-topic", r -> with("topics", topicList(r)));
        route("/v1/feeds/get/by-user", r -> {
            User user = user(r);
            List<JsonObject> feed = new ArrayList<>();
            List<JsonObject> contents = contentsOfZone("feed", user);
            List<JsonObject> videos = videosOfZone(null);
            for (int i = 0; i < contents.size() || i < videos.size(); i++) {
                if (i < contents.size()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("source", "feed");
                    item.addProperty("object_type", TYPE_CONTENT);
                    item.add("content", contents.get(i));
                    feed.add(item);
                }
                if (i < videos.size() && i % 2 == 1) {
                    JsonObject item = new JsonObject();
                    item.addProperty("source", "feed");
                    item.addProperty("object_type", TYPE_VIDEO);
                    item.add("video", videos.get(i));
                    feed.add(item);
                }
            }
            return with("feeds", array(page(feed, r, 20)));
        });
        route("/v1/sboxs/get/by-zone", r -> with("boxes", zoneBoxes(r.need("zone"))));
        route("/v1/videos/get/by-zone", r -> with("videos", array(page(videosOfZone(r.need("zone")), r, 20))));
        route("/v1/videos/get/detail", r -> {
            JsonObject v = data.videos.get(r.need("video_id"));
            if (v == null) {
                throw new ApiError(-404, "no video");
            }
            return with("video", video(v, true));
        });
        Function<Request, JsonElement> relatedVideos = r -> {
            String except = r.str("video_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : videosOfZone(null)) {
                if (!str(v, "video_id").equals(except)) {
                    list.add(v);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("title", except == null ? "Video gợi ý" : "Video liên quan");
            out.add("videos", array(page(list, r, 10)));
            return out;
        };
        route("/v1/videos/get/related", relatedVideos);
        route("/v1/videos/get/suggest", relatedVideos);
        route("/v1/zalochannels/get/channels-zone", r -> {
            JsonArray channels = new JsonArray();
            for (int id : data.publishers.keySet()) {
                List<JsonObject> list = contentsOfZone("p_" + id, null);
                JsonObject ch = new JsonObject();
                ch.addProperty("channel_zone", "p_" + id);
                ch.addProperty("channel_icon", publisherIcon(id));
                if (!list.isEmpty()) {
                    ch.add("content_title", list.get(0).get("title"));
                    ch.add("content_avatar", list.get(0).get("avatar_url"));
                }
                channels.add(ch);
            }
            return with("channels", channels);
        });
        route("/v1/zalochannels/get/contents-by-zone", r -> {
            String zone = r.need("zone");
            JsonArray out = new JsonArray();
            for (JsonObject c : page(contentsOfZone(zone, null), r, 10)) {
                JsonObject full = content(data.contents.get(str(c, "content_id")), true);
                JsonObject item = new JsonObject();
                for (String key : new String[]{"content_id", "title", "description", "date", "url", "avatar_url",
                        "body"}) {
                    if (full.has(key)) {
                        item.add(key, full.get(key));
                    }
                }
                item.addProperty("channel_zone", zone);
                item.addProperty("cover_type", "static-image");
                item.addProperty("has_content", true);
                out.add(item);
            }
            return with("contents", out);
        });
        route("/v1/topics/get/detail", r -> {
            String zone = r.str("zone") != null ? r.str("zone") : r.need("object_id");
            JsonObject t = data.topics.get(zone);
            if (t == null) {
                throw new ApiError(-404, "no topic " + zone);
            }
            return with("topic", topicInfo(t));
        });
        route("/v1/spotlights/get/from-time", r -> {
            long from = r.str("from_time") == null ? 0 : seconds(Long.parseLong(r.str("from_time")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : data.list("spotlights")) {
                if (s.get("picked_date").getAsLong() >= from) {
                    JsonObject o = s.deepCopy();
                    o.remove("spotlight");
                    o.add("content", content(contentOrFail(str(o, "content_id")), false));
                    o.remove("content_id");
                    list.add(o);
                }
            }
            return with("spotlights", array(page(list, r, 10)));
        });
    }

    private JsonArray topicList(Request r) {
        JsonArray topics = new JsonArray();
        for (JsonObject t : data.topics.values()) {
            topics.add(topicData(t, r.integer("sub_size", 3), user(r)));
        }
        return topics;
    }

    /** A time the app sends, in seconds or milliseconds, as seconds. */
    private static long seconds(long time) {
        return time > 100_000_000_000L ? time / 1000L : time;
    }

    // ---------------------------------------------------------------- user: sign-in, profile, lists, follows

    private JsonObject profile(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("display_name", u.name);
        p.addProperty("user_id", u.id);
        p.addProperty("avatar", u.avatar);
        if (u.birthday != null) {
            p.addProperty("birthday", u.birthday);
        }
        if (u.gender != null) {
            p.addProperty("gender", u.gender);
        }
        p.addProperty("onboarding", u.onboarding != null && u.onboarding);
        p.addProperty("modified_date", u.modified);
        return p;
    }

    private JsonObject session(User u, String session) {
        JsonObject out = new JsonObject();
        out.addProperty("session", session);
        out.add("profile", profile(u));
        return out;
    }

    private JsonObject settings(User u) {
        JsonObject s = new JsonObject();
        s.addProperty("apptheme", "");
        s.addProperty("noconnectionmode", "0");
        s.addProperty("layoutmode", "0");
        s.addProperty("catemode", "0");
        s.addProperty("autoplayvideo", "1");
        s.addProperty("notifycomment", "1");
        s.addProperty("blockpublisher", "");
        for (Map.Entry<String, JsonElement> e : u.settings.entrySet()) {
            s.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return s;
    }

    private JsonArray followed(User u) {
        JsonArray out = new JsonArray();
        for (String zone : u.follows) {
            int id = Integer.parseInt(zone.substring(2));
            if (data.publishers.containsKey(id)) {
                out.add(publisher(id));
            }
        }
        return out;
    }

    private static void addIds(Map<String, Long> into, List<String> ids, List<String> times) {
        for (int i = 0; i < ids.size(); i++) {
            long time = now();
            if (i < times.size()) {
                try {
                    time = seconds(Long.parseLong(times.get(i)));
                } catch (NumberFormatException ignored) {
                    // keep now
                }
            }
            into.remove(ids.get(i));
            into.put(ids.get(i), time);
        }
    }

    /** Newest first. */
    private List<JsonObject> listed(Map<String, Long> ids) {
        List<String> order = new ArrayList<>(ids.keySet());
        order.sort(Comparator.comparingLong((String id) -> ids.get(id)).reversed());
        return contentsByIds(order, false);
    }

    private void userRoutes() {
        route("/v1/auths/post/register", r -> {
            String socialId = r.need("social_id");
            User u = usersBySocialId.get(socialId);
            if (u == null) {
                u = new User("u" + (nextId++), socialId);
                usersBySocialId.put(socialId, u);
                usersById.put(u.id, u);
            }
            if (r.str("display_name") != null) {
                u.name = r.str("display_name");
            }
            if (r.str("avatar") != null) {
                u.avatar = r.str("avatar");
            }
            u.modified = now();
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, u);
            return session(u, session);
        });
        route("/v1/auths/post/logout", r -> {
            needUser(r);
            sessions.remove(r.session);
            return null;
        });
        route("/v1/auths/post/verify", r -> {
            needUser(r);
            return null;
        });
        route("/v1/users/get/asset", r -> {
            User u = needUser(r);
            JsonObject out = new JsonObject();
            List<String> names = r.ids("names");
            if (names.isEmpty()) {
                names.add("profile");
            }
            for (String name : names) {
                switch (name) {
                    case "profile":
                        out.addProperty("session", r.session);
                        out.add("profile", profile(u));
                        break;
                    case "settings":
                        out.add("settings", settings(u));
                        break;
                    case "bookmark_zones": {
                        JsonArray zones = new JsonArray();
                        u.bookmarkZones.forEach((zone, zoneName) -> {
                            JsonObject z = new JsonObject();
                            z.addProperty("name", zoneName);
                            z.addProperty("zone", zone);
                            zones.add(z);
                        });
                        out.add("bookmark_zones", zones);
                        break;
                    }
                    case "follow_zones":
                        out.add("follow_zones", with("publishers", followed(u)));
                        break;
                    case "suggest_publishers": {
                        JsonArray suggest = new JsonArray();
                        for (int id : data.publishers.keySet()) {
                            if (!u.follows.contains("p_" + id)) {
                                suggest.add(publisher(id));
                            }
                        }
                        out.add("suggest_publishers", suggest);
                        break;
                    }
                    default:
                        throw new ApiError(-2, "unknown asset " + name);
                }
            }
            return out;
        });
        route("/v1/users/post/update-profile", r -> {
            User u = needUser(r);
            if (r.str("birthday") != null) {
                u.birthday = Long.parseLong(r.str("birthday"));
            }
            if (r.str("gender") != null) {
                u.gender = r.integer("gender", 0);
            }
            if (r.str("onboarding") != null) {
                u.onboarding = Boolean.parseBoolean(r.str("onboarding"));
            }
            u.modified = now();
            return session(u, r.session);
        });
        route("/v1/users/post/update-setting", r -> {
            User u = needUser(r);
            JsonElement settings;
            try {
                settings = new JsonParser().parse(r.need("settings"));
            } catch (RuntimeException e) {
                throw new ApiError(-2, "settings is not JSON");
            }
            if (!settings.isJsonObject()) {
                throw new ApiError(-2, "settings is not an object");
            }
            settings.getAsJsonObject().entrySet().forEach(e -> u.settings.add(e.getKey(), e.getValue()));
            return null;
        });
        route("/v1/campaigns/post/action", r -> {
            User u = needUser(r);
            if (u.campaigns.contains(r.need("campaign_id"))) {
                throw new ApiError(-21, "campaign already joined");
            }
            u.campaigns.add(r.need("campaign_id"));
            return null;
        });
        // bookmarks and history
        route("/v1/users/get/bookmark", r -> with("contents", array(page(listed(needUser(r).bookmarks), r, 20))));
        route("/v1/users/get/has-bookmark", r -> {
            User u = needUser(r);
            JsonArray ids = new JsonArray();
            for (String id : r.ids("content_ids")) {
                if (u.bookmarks.containsKey(id)) {
                    ids.add(id);
                }
            }
            return with("bookmarks", ids);
        });
        route("/v1/users/post/bookmark", r -> {
            User u = needUser(r);
            List<String> ids = r.ids("content_ids");
            for (String id : ids) {
                contentOrFail(id);
            }
            addIds(u.bookmarks, ids, List.of());
            return null;
        });
        route("/v1/users/post/remove-bookmark", r -> {
            needUser(r).bookmarks.keySet().removeAll(r.ids("content_ids"));
            return null;
        });
        route("/v1/users/post/sync-bookmark", r -> {
            addIds(needUser(r).bookmarks, r.ids("content_ids"), r.ids("time_stamps"));
            return null;
        });
        route("/v1/users/post/clear-bookmark", r -> {
            needUser(r).bookmarks.clear();
            return null;
        });
        route("/v1/users/get/history", r -> with("contents", array(page(listed(needUser(r).history), r, 20))));
        route("/v1/users/post/remove-history", r -> {
            needUser(r).history.keySet().removeAll(r.ids("content_ids"));
            return null;
        });
        route("/v1/users/post/clear-history", r -> {
            needUser(r).history.clear();
            return null;
        });
        route("/v1/users/post/sync-history", r -> {
            addIds(needUser(r).history, r.ids("content_ids"), r.ids("time_stamps"));
            return null;
        });
        // publishers, zones and follows
        route("/v1/publishers/get/hot", r -> {
            List<JsonObject> list = new ArrayList<>();
            data.publishers.keySet().forEach(id -> list.add(publisher(id)));
            return with("publishers", array(page(list, r, 9999)));
        });
        route("/v1/publishers/get/detail", r -> {
            int id = r.integer("publisher_id", -1);
            JsonObject p = data.publishers.get(id);
            if (p == null) {
                throw new ApiError(-404, "no publisher " + id);
            }
            JsonObject out = publisher(id);
            out.add("publisher_url", p.get("publisher_url"));
            JsonObject zone = new JsonObject();
            zone.addProperty("object_type", TYPE_CONTENT);
            zone.addProperty("publisher_zone", "p_" + id);
            JsonObject videoZone = new JsonObject();
            videoZone.addProperty("object_type", TYPE_VIDEO);
            videoZone.addProperty("publisher_zone", "p_" + id);
            JsonArray zones = new JsonArray();
            zones.add(zone);
            zones.add(videoZone);
            out.add("publisher_zones", zones);
            out.add("publisher_zone_default", zone);
            return with("publisher", out);
        });
        Function<Request, JsonElement> categories = r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject z : data.zones.values()) {
                JsonObject c = new JsonObject();
                c.add("category_zone", z.get("zone"));
                c.add("category_name", z.get("name"));
                list.add(c);
            }
            return with("categories", array(page(list, r, 9999)));
        };
        route("/v1/categories/get/suggest", categories);
        route("/v1/users/post/set-bookmark-zone", r -> {
            if ("GET".equals(r.method)) {
                // the app's zone-page call goes to this URL by GET
                return categories.apply(r);
            }
            User u = needUser(r);
            u.bookmarkZones.clear();
            for (String entry : r.ids("zones")) {
                int bar = entry.indexOf('|');
                if (bar > 0) {
                    u.bookmarkZones.put(entry.substring(bar + 1), entry.substring(0, bar));
                }
            }
            return null;
        });
        route("/v1/users/post/follow-multi-zone", r -> {
            User u = needUser(r);
            for (String zone : r.ids("zones")) {
                if (!zone.startsWith("p_") || !data.publishers.containsKey(parseId(zone))) {
                    throw new ApiError(-2, "no publisher zone " + zone);
                }
                u.follows.add(zone);
            }
            return null;
        });
        route("/v1/users/post/unfollow-zone", r -> {
            needUser(r).follows.remove(r.need("zone"));
            return null;
        });
        // reports and hide
        route("/v1/reports/post/report", r -> {
            report(r, "report");
            return null;
        });
        route("/v1/reports/post/hide", r -> {
            report(r, "hide");
            User u = user(r);
            if (u != null) {
                u.hidden.add(r.need("object_id"));
            }
            return null;
        });
        route("/v1/reports/get/reasons", r -> {
            JsonObject settings = data.object("config").getAsJsonObject("settings");
            String key = r.integer("object_type", TYPE_CONTENT) == TYPE_VIDEO ? "reportVideoReasons"
                    : r.integer("object_type", TYPE_CONTENT) == TYPE_COMMENT ? "reportCommentReasons"
                    : "hideArticleDefaultReasons";
            JsonArray reasons = new JsonArray();
            // the setting lists "type|content" entries, comma-separated; a reason goes out as "content|type", as the app reads it
            for (String reason : str(settings, key).split(",")) {
                reasons.add(reason.substring(reason.indexOf('|') + 1) + "|" + reason.substring(0, reason.indexOf('|')));
            }
            return with("reasons", reasons);
        });
    }

    private static int parseId(String zone) {
        try {
            return Integer.parseInt(zone.substring(2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void report(Request r, String kind) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("object_id", r.need("object_id"));
        o.addProperty("object_type", r.integer("object_type", 0));
        o.addProperty("feedback", r.str("feedback"));
        User u = user(r);
        o.addProperty("user_id", u == null ? null : u.id);
        reports.add(o);
    }

    // ---------------------------------------------------------------- comments, replies, messages, long-poll

    /** The object a comment call names: content_id, video_id, poll_id, answer_id, zone, or object_type+object_id. */
    private static Object[] commentObject(Request r) {
        if (r.str("content_id") != null) {
            return new Object[]{TYPE_CONTENT, r.str("content_id")};
        }
        if (r.str("video_id") != null) {
            return new Object[]{TYPE_VIDEO, r.str("video_id")};
        }
        if (r.str("poll_id") != null) {
            return new Object[]{TYPE_POLL, r.str("poll_id")};
        }
        if (r.str("answer_id") != null) {
            return new Object[]{TYPE_ANSWER, r.str("answer_id")};
        }
        if (r.str("zone") != null) {
            return new Object[]{TYPE_TOPIC, r.str("zone")};
        }
        return new Object[]{r.integer("object_type", -1), r.need("object_id")};
    }

    private boolean objectExists(int type, String id) {
        switch (type) {
            case TYPE_CONTENT:
                return data.contents.containsKey(id);
            case TYPE_VIDEO:
                return data.videos.containsKey(id);
            case TYPE_POLL:
                return data.polls.containsKey(id);
            case TYPE_ANSWER:
                for (JsonObject a : allAnswers()) {
                    if (id.equals(str(a, "answer_id"))) {
                        return true;
                    }
                }
                return false;
            case TYPE_TOPIC:
                return data.topics.containsKey(id);
            default:
                return false;
        }
    }

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id) && !c.deleted) {
                return c;
            }
        }
        return null;
    }

    private List<Comment> replies(Comment parent) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (!c.deleted && parent.id.equals(c.parentId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The title, avatar and publisher of a comment's object. */
    private JsonObject objectBrief(int type, String id) {
        JsonObject item = null;
        if (type == TYPE_CONTENT && data.contents.containsKey(id)) {
            item = content(data.contents.get(id), false);
        } else if (type == TYPE_VIDEO && data.videos.containsKey(id)) {
            item = video(data.videos.get(id), false);
        } else if (type == TYPE_POLL && data.polls.containsKey(id)) {
            item = poll(data.polls.get(id));
        }
        return item;
    }

    private JsonObject commentJson(Request r, Comment c, int subSize, boolean withObject) {
        JsonObject o = new JsonObject();
        o.addProperty("object_id", c.objectId);
        o.addProperty("object_type", c.objectType);
        o.addProperty("comment_id", c.id);
        o.addProperty("comment", c.text);
        o.addProperty("date", c.date);
        // the likes sent from the asking device are left out: the lists carry no session, and the rows add the
        // reader's own like, which the app keeps, on top of like_count (ReplyCommentViewHolder)
        o.addProperty("like_count", c.likes.values().stream().filter(d -> !Objects.equals(d, r.device)).count());
        List<Comment> replies = replies(c);
        o.addProperty("reply_count", replies.size());
        o.addProperty("status", 0);
        User author = usersById.get(c.userId);
        o.addProperty("user_id", c.userId);
        o.addProperty("user_name", author == null ? null : author.name);
        o.addProperty("user_avatar", author == null ? null : author.avatar);
        Comment tagged = c.tagId == null ? null : comment(c.tagId);
        if (tagged != null && usersById.containsKey(tagged.userId)) {
            o.addProperty("tag_user_name", usersById.get(tagged.userId).name);
        }
        if (subSize > 0) {
            JsonArray sub = new JsonArray();
            for (Comment reply : replies.subList(0, Math.min(subSize, replies.size()))) {
                sub.add(commentJson(r, reply, 0, false));
            }
            o.add("replies", sub);
        }
        if (withObject) {
            JsonObject brief = objectBrief(c.objectType, c.objectId);
            if (brief != null) {
                o.add("object_title", brief.get("title"));
                o.add("object_avatar", brief.get("avatar_url"));
                o.add("object_date", brief.get("date"));
                o.add("object_url", brief.get("url"));
                o.add("publisher_id", brief.get("publisher_id"));
                o.add("publisherZone", brief.get("publisher_zone"));
                o.add("publisher_name", brief.get("publisher_name"));
                o.add("publisher_icon", brief.get("publisher_icon"));
            }
            Comment parent = c.parentId == null ? null : comment(c.parentId);
            if (parent != null) {
                o.add("parent", commentJson(r, parent, 0, false));
            }
        }
        return o;
    }

    /** The comments of an object: top-level ones (newest first, or by likes for sort=hot) or a parent's replies. */
    private JsonObject commentsOf(Request r) {
        Object[] key = commentObject(r);
        String parentId = r.str("parent_id");
        if ("0".equals(parentId)) {
            parentId = null;
        }
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (!c.deleted && c.objectType == (int) key[0] && c.objectId.equals(key[1])
                    && (parentId == null ? c.parentId == null : parentId.equals(c.parentId))) {
                list.add(c);
            }
        }
        if (parentId == null) {
            list.sort(Comparator.comparingLong((Comment c) -> c.date).reversed());
        }
        if ("hot".equals(r.str("sort")) || "like".equals(r.str("sort"))) {
            list.sort(Comparator.comparingInt((Comment c) -> c.likes.size()).reversed());
        }
        int subSize = r.integer("sub_size", 1);
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : page(list, r, 20)) {
            out.add(commentJson(r, c, subSize, false));
        }
        JsonArray top = new JsonArray();
        if (parentId == null && r.integer("start", 0) == 0) {
            List<Comment> liked = new ArrayList<>();
            for (Comment c : list) {
                if (!c.likes.isEmpty()) {
                    liked.add(c);
                }
            }
            liked.sort(Comparator.comparingInt((Comment c) -> c.likes.size()).reversed());
            for (Comment c : liked.subList(0, Math.min(3, liked.size()))) {
                top.add(commentJson(r, c, subSize, false));
            }
        }
        JsonObject result = new JsonObject();
        result.add("top_comments", top);
        result.add("comments", array(out));
        return result;
    }

    private JsonObject createComment(Request r) {
        User u = needUser(r);
        Object[] key = commentObject(r);
        String text = r.need("comment");
        if (!objectExists((int) key[0], (String) key[1])) {
            throw new ApiError(-404, "no object " + key[0] + "/" + key[1]);
        }
        Comment c = new Comment();
        c.id = "cm" + (nextId++);
        c.objectType = (int) key[0];
        c.objectId = (String) key[1];
        c.parentId = r.str("parent_id") == null || "0".equals(r.str("parent_id")) ? null : r.str("parent_id");
        c.tagId = r.str("tag_comment_id") == null || "0".equals(r.str("tag_comment_id")) ? null : r.str("tag_comment_id");
        c.text = text;
        c.userId = u.id;
        c.date = now();
        Comment parent = null;
        if (c.parentId != null) {
            parent = comment(c.parentId);
            if (parent == null) {
                throw new ApiError(-404, "no comment " + c.parentId);
            }
        }
        comments.add(c);
        if (parent != null) {
            notifyAuthor(parent, c);
        }
        Comment tagged = c.tagId == null ? null : comment(c.tagId);
        if (tagged != null && (parent == null || !tagged.userId.equals(parent.userId))) {
            notifyAuthor(tagged, c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", c.id);
        out.addProperty("created_date", c.date);
        out.addProperty("message", "Bình luận của bạn đã được gửi");
        return out;
    }

    private JsonObject replyData(Comment c) {
        JsonObject o = new JsonObject();
        User author = usersById.get(c.userId);
        o.addProperty("comment_id", c.id);
        o.addProperty("parent_id", c.parentId);
        o.addProperty("comment", c.text);
        o.addProperty("user_id", c.userId);
        o.addProperty("user_name", author == null ? null : author.name);
        o.addProperty("user_avatar", author == null ? null : author.avatar);
        o.addProperty("date", c.date);
        o.addProperty("reply_count", replies(c).size());
        return o;
    }

    /** A reply or tag by someone else reaches the author as a message and through the long-poll. */
    private void notifyAuthor(Comment target, Comment reply) {
        User author = usersById.get(target.userId);
        if (author == null || author.id.equals(reply.userId)) {
            return;
        }
        JsonObject comment = replyData(reply);
        comment.remove("parent_id");
        if (reply.tagId != null && reply.tagId.equals(target.id)) {
            comment.add("tag_comment", replyData(target));
        }
        Comment parent = reply.parentId == null ? null : comment(reply.parentId);
        if (parent != null) {
            comment.add("parent_comment", replyData(parent));
        }
        JsonObject fromObject = new JsonObject();
        fromObject.addProperty("from_object_type", reply.objectType);
        JsonObject brief = objectBrief(reply.objectType, reply.objectId);
        if (brief != null) {
            JsonObject content = new JsonObject();
            for (String k : new String[]{"title", "date", "publisher_id", "publisher_zone", "publisher_name",
                    "publisher_icon", "avatar_url"}) {
                if (brief.has(k)) {
                    content.add(k, brief.get(k));
                }
            }
            content.addProperty(reply.objectType == TYPE_VIDEO ? "video_id" : "content_id", reply.objectId);
            fromObject.add(reply.objectType == TYPE_VIDEO ? "video" : "content", content);
        }
        JsonObject message = new JsonObject();
        message.addProperty("message_id", "m" + (nextId++));
        message.addProperty("group_id", target.id);
        message.addProperty("object_type", TYPE_COMMENT);
        message.add("comment", comment);
        message.add("from_object", fromObject);
        message.addProperty("object_id", reply.objectId);
        JsonObject stored = message.deepCopy();
        stored.addProperty("viewed", false);
        stored.addProperty("subscribed", author.commentNotify);
        author.messages.add(0, stored);
        if (author.commentNotify) {
            author.pending.add(message);
            notifyAll();
        }
    }

    private JsonObject longPoll(Request r) {
        synchronized (this) {
            try {
                User u = needUser(r);
                long deadline = System.currentTimeMillis() + longPollMillis;
                while (u.pending.isEmpty() && sessions.get(r.session) == u) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    wait(left);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("error_code", 0);
                reply.addProperty("error_message", "");
                reply.addProperty("server_time", now());
                JsonObject payload = new JsonObject();
                JsonObject message = u.pending.poll();
                if (message != null) {
                    message.remove("object_id");
                    payload.add("message", message);
                }
                reply.add("data", payload);
                return reply;
            } catch (ApiError e) {
                return error(e.code, e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return error(-500, "interrupted");
            }
        }
    }

    private JsonObject userComments(User u, Request r, boolean oneObject) {
        Object[] key = oneObject ? commentObject(r) : null;
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (!c.deleted && c.userId.equals(u.id)
                    && (key == null || (c.objectType == (int) key[0] && c.objectId.equals(key[1])))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.date).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : page(list, r, 9999)) {
            out.add(commentJson(r, c, 0, true));
        }
        JsonObject result = new JsonObject();
        result.add("comments", array(out));
        return result;
    }

    private void commentRoutes() {
        route("/v1/comments/get/by-obj", this::commentsOf);
        route("/v1/comments/get/by-user-and-obj", r -> userComments(needUser(r), r, true));
        route("/v1/comments/get/by-user", r -> userComments(needUser(r), r, false));
        route("/v1/comments/get/detail", r -> {
            Comment c = comment(r.need("comment_id"));
            if (c == null) {
                throw new ApiError(-404, "no comment");
            }
            return with("comment", commentJson(r, c, 1, true));
        });
        route("/v1/comments/get/by-tag", r -> {
            Comment tagged = comment(r.need("tag_comment_id"));
            if (tagged == null) {
                throw new ApiError(-404, "no comment");
            }
            List<JsonObject> tags = new ArrayList<>();
            for (Comment c : comments) {
                if (!c.deleted && tagged.id.equals(c.tagId)) {
                    JsonObject t = commentJson(r, c, 0, false);
                    t.add("like_Count", t.remove("like_count"));
                    tags.add(t);
                }
            }
            JsonObject out = new JsonObject();
            out.add("tag_comments", array(page(tags, r, 20)));
            out.add("tagged_comment", commentJson(r, tagged, 0, false));
            Comment parent = tagged.parentId == null ? null : comment(tagged.parentId);
            if (parent != null) {
                out.add("parent_comment", commentJson(r, parent, 0, true));
            }
            return out;
        });
        route("/v1/comments/post/create", this::createComment);
        route("/v1/comments/post/like", r -> {
            Comment c = likedComment(r);
            c.likes.put(liker(r).id, r.device);
            return null;
        });
        route("/v1/comments/post/unlike", r -> {
            Comment c = likedComment(r);
            c.likes.remove(liker(r).id);
            return null;
        });
        route("/v1/comments/post/delete", r -> {
            User u = needUser(r);
            Comment c = comment(r.need("comment_id"));
            if (c == null || !c.userId.equals(u.id)) {
                throw new ApiError(-403, "not your comment");
            }
            c.deleted = true;
            return null;
        });
        Function<Request, JsonElement> messages = r -> {
            User u = needUser(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : u.messages) {
                JsonObject o = m.deepCopy();
                o.remove("object_id");
                list.add(o);
            }
            return with("messages", array(list));
        };
        route("/v1/messages/get/by-user", messages);
        route("/v2/messages/get/by-user", messages);
        route("/v2/messages/get/notify-new", r -> {
            User u = needUser(r);
            JsonArray items = new JsonArray();
            for (JsonObject m : u.messages) {
                if (!m.get("viewed").getAsBoolean()) {
                    JsonObject item = new JsonObject();
                    item.add("message_id", m.get("message_id"));
                    item.add("object_id", m.getAsJsonObject("comment").get("comment_id"));
                    item.add("from_object_type", m.getAsJsonObject("from_object").get("from_object_type"));
                    item.add("from_object_id", m.get("object_id"));
                    items.add(item);
                }
            }
            JsonObject out = new JsonObject();
            out.add("contents", new JsonArray());
            out.add("comments", items);
            return out;
        });
        route("/v1/messages/post/mark-viewed", r -> {
            List<String> ids = r.ids("message_ids");
            for (JsonObject m : needUser(r).messages) {
                if (ids.contains(str(m, "message_id"))) {
                    m.addProperty("viewed", true);
                }
            }
            return null;
        });
        route("/v1/messages/post/delete", r -> {
            List<String> ids = r.ids("message_ids");
            needUser(r).messages.removeIf(m -> ids.contains(str(m, "message_id")));
            return null;
        });
        route("/v1/messages/post/sub", r -> {
            needUser(r).commentNotify = true;
            return null;
        });
        route("/v1/messages/post/unsub", r -> {
            needUser(r).commentNotify = false;
            return null;
        });
    }

    /** The user a like or unlike names by id in the session header; an id that names no user is -423. */
    private User liker(Request r) {
        User u = r.session == null ? null : usersById.get(r.session);
        if (u == null) {
            throw new ApiError(SESSION_EXPIRED, "no user " + r.session);
        }
        return u;
    }

    private Comment likedComment(Request r) {
        String id = r.str("comment_id") != null ? r.str("comment_id") : r.need("object_id");
        Comment c = comment(id);
        if (c == null) {
            throw new ApiError(-404, "no comment " + id);
        }
        return c;
    }

    // ---------------------------------------------------------------- polls and Q&A

    private JsonObject pollOrFail(String id) {
        JsonObject p = data.polls.get(id);
        if (p == null) {
            throw new ApiError(-404, "no poll " + id);
        }
        return p;
    }

    private void pollAndQaRoutes() {
        route("/v1/polls/get/by-zone", r -> {
            String zone = r.need("zone");
            User u = user(r);
            List<JsonObject> polls = new ArrayList<>();
            JsonArray statuses = new JsonArray();
            for (JsonObject p : data.polls.values()) {
                if (inZone(p, zone)) {
                    polls.add(poll(p));
                }
            }
            List<JsonObject> shown = page(polls, r, 20);
            if (u != null) {
                shown.forEach(p -> statuses.add(pollStatus(u, str(p, "poll_id"))));
            }
            JsonObject out = new JsonObject();
            out.add("polls", array(shown));
            out.add("user_polls", statuses);
            return out;
        });
        route("/v1/polls/get/by-user", r -> {
            User u = needUser(r);
            List<JsonObject> polls = new ArrayList<>();
            JsonArray statuses = new JsonArray();
            for (String id : u.pollVotes.keySet()) {
                if (!u.pollVotes.get(id).isEmpty()) {
                    polls.add(poll(data.polls.get(id)));
                }
            }
            List<JsonObject> shown = page(polls, r, 20);
            shown.forEach(p -> statuses.add(pollStatus(u, str(p, "poll_id"))));
            JsonObject out = new JsonObject();
            out.add("polls", array(shown));
            out.add("user_polls", statuses);
            return out;
        });
        route("/v1/polls/get/status-by-user", r -> {
            User u = needUser(r);
            JsonArray statuses = new JsonArray();
            for (String id : r.ids("poll_ids")) {
                if (data.polls.containsKey(id)) {
                    statuses.add(pollStatus(u, id));
                }
            }
            return with("user_polls", statuses);
        });
        route("/v1/polls/get/detail", r -> with("poll", poll(pollOrFail(r.need("poll_id")))));
        route("/v1/polls/post/vote", r -> {
            User u = needUser(r);
            JsonObject p = pollOrFail(r.need("poll_id"));
            String pollId = str(p, "poll_id");
            String optionId = r.need("option_id");
            if (!voteCounts.containsKey(pollId + "/" + optionId)) {
                throw new ApiError(-404, "no option " + optionId);
            }
            if (p.has("end_time") && p.get("end_time").getAsLong() > 0 && p.get("end_time").getAsLong() < now()) {
                throw new ApiError(-3, "the poll is closed");
            }
            LinkedHashSet<String> votes = u.pollVotes.computeIfAbsent(pollId, k -> new LinkedHashSet<>());
            boolean multi = p.has("allow_multi_choice") && p.get("allow_multi_choice").getAsBoolean();
            if (!multi) {
                for (String old : votes) {
                    voteCounts.merge(pollId + "/" + old, -1, Integer::sum);
                }
                votes.clear();
            }
            if (votes.add(optionId)) {
                voteCounts.merge(pollId + "/" + optionId, 1, Integer::sum);
            }
            return null;
        });
        route("/v1/polls/post/unvote", r -> {
            User u = needUser(r);
            String pollId = str(pollOrFail(r.need("poll_id")), "poll_id");
            String optionId = r.need("option_id");
            Set<String> votes = u.pollVotes.get(pollId);
            if (votes != null && votes.remove(optionId)) {
                voteCounts.merge(pollId + "/" + optionId, -1, Integer::sum);
            }
            return null;
        });
        route("/v1/qaquestions/get/by-zone", r -> {
            String zone = r.need("zone");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : data.questions.values()) {
                if (inZone(q, zone)) {
                    list.add(question(q));
                }
            }
            return with("questions", array(page(list, r, 20)));
        });
        route("/v1/qaquestions/get/detail", r -> with("question", question(questionOrFail(r.need("question_id")))));
        route("/v1/qaquestions/get/related", r -> {
            String id = str(questionOrFail(r.need("question_id")), "question_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : data.questions.values()) {
                if (!id.equals(str(q, "question_id"))) {
                    list.add(question(q));
                }
            }
            return with("questions", array(page(list, r, 10)));
        });
        route("/v1/qaanswers/get/by-question", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : answersOf(str(questionOrFail(r.need("question_id")), "question_id"))) {
                list.add(answer(a));
            }
            return with("answers", array(page(list, r, 20)));
        });
        route("/v1/qaanswers/get/detail", r -> with("answer", answer(answerOrFail(r.need("answer_id")))));
        route("/v1/qaanswers/get/status-by-user", r -> {
            User u = needUser(r);
            JsonArray votes = new JsonArray();
            for (String id : r.ids("answer_ids")) {
                if (u.answerVotes.containsKey(id)) {
                    JsonObject v = new JsonObject();
                    v.addProperty("vote_type", u.answerVotes.get(id));
                    v.addProperty("answer_id", id);
                    votes.add(v);
                }
            }
            return with("user_answers", votes);
        });
        route("/v1/qaanswers/get/by-user", r -> {
            User u = needUser(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : answersCreated) {
                if (u.id.equals(str(a, "user_id"))) {
                    list.add(answer(a));
                }
            }
            return with("answers", array(page(list, r, 20)));
        });
        route("/v1/qaanswers/post/upvote", r -> answerVote(r, 1));
        route("/v1/qaanswers/post/downvote", r -> answerVote(r, -1));
        route("/v1/qaanswers/post/unvote", r -> answerVote(r, 0));
        route("/v1/qaanswers/post/create", r -> {
            User u = needUser(r);
            JsonObject q = questionOrFail(r.need("question_id"));
            JsonElement body;
            try {
                body = new JsonParser().parse(r.need("body"));
            } catch (RuntimeException e) {
                throw new ApiError(-2, "body is not JSON");
            }
            if (!body.isJsonArray()) {
                throw new ApiError(-2, "body is not a list of blocks");
            }
            JsonObject a = new JsonObject();
            a.add("question_id", q.get("question_id"));
            a.addProperty("answer_id", "a" + (nextId++));
            a.addProperty("title", r.str("title"));
            a.addProperty("date", now());
            a.addProperty("user_id", u.id);
            a.add("body", body);
            answersCreated.add(a);
            return with("message", new com.google.gson.JsonPrimitive("Câu trả lời của bạn đã được gửi"));
        });
    }

    private JsonObject questionOrFail(String id) {
        JsonObject q = data.questions.get(id);
        if (q == null) {
            throw new ApiError(-404, "no question " + id);
        }
        return q;
    }

    private JsonObject answerOrFail(String id) {
        for (JsonObject a : allAnswers()) {
            if (id.equals(str(a, "answer_id"))) {
                return a;
            }
        }
        throw new ApiError(-404, "no answer " + id);
    }

    private JsonElement answerVote(Request r, int type) {
        User u = needUser(r);
        String id = str(answerOrFail(r.need("answer_id")), "answer_id");
        if (type == 0) {
            u.answerVotes.remove(id);
        } else {
            u.answerVotes.put(id, type);
        }
        return null;
    }

    // ---------------------------------------------------------------- config, push, logs, invite

    private void otherRoutes() {
        route("/v1/commons/get/client-config", r -> {
            if (r.ver != null && r.ver.startsWith("theme")) {
                return with("config", data.object("themes"));
            }
            JsonArray endpoints = new JsonArray();
            for (String path : routes.keySet()) {
                if (path.startsWith("/v1/")) {
                    JsonObject e = new JsonObject();
                    e.addProperty("name", path.substring(4));
                    e.addProperty("endpoint", NewsData.BASE + path);
                    endpoints.add(e);
                }
            }
            JsonObject out = new JsonObject();
            out.add("endpoints", endpoints);
            JsonObject config = data.object("config").deepCopy();
            if (Boolean.getBoolean("newsapi.onboarding")) {
                // The app turns its onboarding on when the config carries this object (off unless the run sets it).
                config.add("onBoarding", data.object("onBoarding"));
            }
            // data.json's "switches": each system property set to true adds its groups (keys of a group already there join it).
            for (Map.Entry<String, JsonElement> s : data.object("switches").entrySet()) {
                if (Boolean.getBoolean(s.getKey())) {
                    for (Map.Entry<String, JsonElement> e : s.getValue().getAsJsonObject().entrySet()) {
                        if (config.get(e.getKey()) instanceof JsonObject) {
                            e.getValue().getAsJsonObject().entrySet()
                                    .forEach(m -> config.getAsJsonObject(e.getKey()).add(m.getKey(), m.getValue()));
                        } else {
                            config.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
            out.add("config", config);
            return out;
        });
        route("/v1/notifications/post/sub", r -> {
            String token = r.need("token");
            String pnId = r.str("pn_id");
            if (pnId == null || !pushIds.containsKey(pnId)) {
                pnId = "pn" + (nextId++);
            }
            pushIds.put(pnId, token);
            return with("pn_id", new com.google.gson.JsonPrimitive(pnId));
        });
        route("/v1/notifications/post/unsub", r -> {
            if (r.str("pn_id") != null) {
                pushIds.remove(r.str("pn_id"));
            }
            return null;
        });
        route("/Log.aspx", r -> received(r, logs));
        route("/userlog", r -> received(r, userLogs));
        route("/imps", r -> received(r, impressions));
        route("/newsapi/received", r -> {
            JsonObject out = new JsonObject();
            out.add("logs", logs.deepCopy());
            out.add("userlogs", userLogs.deepCopy());
            out.add("impressions", impressions.deepCopy());
            out.add("reports", array(reports));
            JsonObject likes = new JsonObject();
            for (Comment c : comments) {
                if (!c.likes.isEmpty()) {
                    JsonArray users = new JsonArray();
                    c.likes.keySet().forEach(users::add);
                    likes.add(c.id, users);
                }
            }
            out.add("likes", likes);
            return out;
        });
        route("/user/point/get", r -> with("point", new com.google.gson.JsonPrimitive(needUser(r).point)));
        route("/user/point/post", r -> {
            User u = needUser(r);
            String invited = r.need("inviteuserid");
            if (invited.equals(u.id) || !u.invited.add(invited)) {
                throw new ApiError(-4, "invite already counted");
            }
            u.point += 10;
            return with("point", new com.google.gson.JsonPrimitive(u.point));
        });
    }

    private static JsonElement received(Request r, JsonArray into) {
        if (r.json == null || !r.json.isJsonObject()) {
            throw new ApiError(-2, "body is not a JSON object");
        }
        into.add(r.json);
        return null;
    }

    /** What the log and impression endpoints received so far (for tests in the server's class loader). */
    public synchronized JsonObject received() {
        return handle(new Request("GET", null, "/newsapi/received", new HashMap<>(), null, null, null, null, null))
                .getAsJsonObject("data");
    }
}
