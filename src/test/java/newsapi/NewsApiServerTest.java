/*
 * Exercises NewsApiServer over http and https with plain OkHttp calls and Gson parsing, reading
 * error_code and data from each JSON reply. The server is started once for the class. The tests
 * cover client config, sessions that are unknown, missing or logged out, writes that show on the
 * next read, and zone paging by start and size. register returns a fresh session per social id,
 * and each test that writes state uses its own id.
 */
package newsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stand-in API's own rules that the app's jobs rest on (sessions, kept state, paging), reached as the app reaches
 * it: its host names through the run's hosts file, its https through the run's trust store, a default OkHttpClient.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsApiServerTest {

    private static final String API = "http://api.portal.example/v1/";

    @BeforeClass
    public static void startServer() {
        NewsApiServer.start();
    }

    private static JsonObject call(Request.Builder request, String session) throws IOException {
        // The session travels as a "session" request header and is left off entirely when null;
        // the -423 test relies on that for its no-session case.
        if (session != null) {
            request.header("session", session);
        }
        // built in the test, as the app builds its client, so that it takes Robolectric's TLS provider
        OkHttpClient client = new OkHttpClient();
        // try-with-resources closes the response. The body is read whole and parsed as a single
        // JSON object, so every reply is expected to be an object.
        try (Response response = client.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject get(String url, String session) throws IOException {
        return call(new Request.Builder().url(url), session);
    }

    private static JsonObject post(String url, String session, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // fields are name/value pairs in turn: "content_ids", "1003" adds content_ids=1003. An odd
        // count makes fields[i + 1] run past the end.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return call(new Request.Builder().url(url).post(form.build()), session);
    }

    private static String register(String socialId) throws IOException {
        JsonObject reply = post(API + "auths/post/register", null,
                "social_id", socialId, "display_name", "Lan", "avatar", "", "oauth_code", "code");
        // The session is the string at data.session in the register reply.
        return reply.getAsJsonObject("data").get("session").getAsString();
    }

    /**
     * Collects the string under key from each object in items, in array order.
     */
    private static List<String> ids(JsonArray items, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : items) {
            out.add(e.getAsJsonObject().get(key).getAsString());
        }
        return out;
    }

    @Test
    public void clientConfigOverHttpsNamesTheEndpoints() throws IOException {
        // The only https call in the class; error_code 0 marks success throughout these tests.
        JsonObject reply = get("https://api.app.example/v1/commons/get/client-config", "19100101");
        assertEquals(0, reply.get("error_code").getAsInt());
        JsonArray endpoints = reply.getAsJsonObject("data").getAsJsonArray("endpoints");
        assertTrue(ids(endpoints, "name").contains("contents/get/by-zone"));
    }

    @Test
    public void anUnknownOrEndedSessionGetsMinus423() throws IOException {
        // The expected result is -423 for a session the server never issued, for a call with no
        // session, and for a session after logout. The same session gets 0 in between, so logout
        // is what ends it.
        assertEquals(-423, get(API + "contents/get/by-zone?zone=c_0&start=0&size=5", "no-such-session")
                .get("error_code").getAsInt());
        assertEquals(-423, get(API + "users/get/bookmark?start=0&size=5", null).get("error_code").getAsInt());
        String session = register("social-423");
        assertEquals(0, get(API + "users/get/asset?names=profile", session).get("error_code").getAsInt());
        post(API + "auths/post/logout", session);
        assertEquals(-423, get(API + "users/get/asset?names=profile", session).get("error_code").getAsInt());
    }

    @Test
    public void bookmarksCommentsAndVotesAreThereOnTheNextRead() throws IOException {
        String session = register("social-state");
        post(API + "users/post/bookmark", session, "content_ids", "1003");
        JsonArray bookmarks = get(API + "users/get/bookmark?start=0&size=20", session)
                .getAsJsonObject("data").getAsJsonArray("contents");
        // Exactly one bookmark is expected, so a newly registered user starts with none.
        assertEquals(List.of("1003"), ids(bookmarks, "content_id"));

        post(API + "comments/post/create", session, "content_id", "1002", "parent_id", "0", "comment", "Hay quá",
                "tag_comment_id", "");
        // Comments are read without a session. With sort=new, the comment just posted is expected
        // first.
        JsonArray comments = get(API + "comments/get/by-obj?content_id=1002&start=0&size=10&parent_id=&sort=new",
                null).getAsJsonObject("data").getAsJsonArray("comments");
        assertEquals("Hay quá", comments.get(0).getAsJsonObject().get("comment").getAsString());

        post(API + "polls/post/vote", session, "poll_id", "3001", "option_id", "2", "source", "test");
        JsonObject status = get(API + "polls/get/status-by-user?poll_ids=3001", session).getAsJsonObject("data")
                .getAsJsonArray("user_polls").get(0).getAsJsonObject();
        // option_id 2 is expected at index 1 of options, with its voted flag set for this user.
        assertTrue(status.getAsJsonArray("options").get(1).getAsJsonObject().get("voted").getAsBoolean());
    }

    @Test
    public void zonePagesFollowStartAndSize() throws IOException {
        // size=100 is taken to cover the whole zone; subList(3, 6) below needs at least 6 items.
        List<String> all = ids(get(API + "contents/get/by-zone?zone=c_-1&start=0&size=100", null)
                .getAsJsonObject("data").getAsJsonArray("contents"), "content_id");
        List<String> second = ids(get(API + "contents/get/by-zone?zone=c_-1&start=3&size=3", null)
                .getAsJsonObject("data").getAsJsonArray("contents"), "content_id");
        // start is a zero-based offset: start=3 with size=3 gives items 3, 4 and 5 of the full
        // list.
        assertEquals(all.subList(3, 6), second);
        // A start equal to the zone's length gives an empty contents array.
        assertEquals(0, get(API + "contents/get/by-zone?zone=c_-1&start=" + all.size() + "&size=3", null)
                .getAsJsonObject("data").getAsJsonArray("contents").size());
    }
}
