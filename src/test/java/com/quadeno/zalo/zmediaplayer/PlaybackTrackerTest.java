package com.quadeno.zalo.zmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The QoS host is stood in by the loopback server, reached as the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackTrackerTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        server.bodies.put("/short.mp4", MediaServer.mp4(300, 320, 240, 2048));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
        Field tracker = PlaybackTracking.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(PlaybackTracking.getInstance(), null);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    @Test
    public void endedSessionPostsItsReport() throws Exception {
        Player player = PlayerFactory.createPlayer(RuntimeEnvironment.getApplication(),
                new PlayerConfig.PlayerConfigBuilder().build());
        String url = server.url("/short.mp4");
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
        player.prepare();
        PlayerPlaybackTest.waitFor(() -> player.getPlaybackState() == 3);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        PlayerPlaybackTest.waitFor(() -> !server.posted.isEmpty());

        assertEquals(1, server.posted.size());
        String[] post = server.posted.get(0).split("\n", 2);
        assertTrue(post[0], post[0].startsWith("http://metrics.example/track?userAgent=Android&fromUrl="
                + URLEncoder.encode(url, "UTF-8") + "&repeatTime=0"));
        JSONObject report = new JSONObject(post[1]);
        assertEquals(1, report.getJSONObject("counters").getInt("play"));
        assertEquals(300, report.getJSONObject("extra").getLong("duration"));
        assertEquals(url, report.getJSONObject("extra").getString("playbackSrc"));
    }
}
