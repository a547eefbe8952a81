package com.quadeno.zalo.zmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;
import com.quadeno.zalo.zmediaplayer.util.youtube.YouTubeExtractor;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YoutubeSourceTest {

    private MediaServer server;
    private String savedHost;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        server.bodies.put("/videoplayback", MediaServer.mp4(4000, 640, 360, 2048));
        String stream = "itag=18&type=" + URLEncoder.encode("video/mp4", "UTF-8")
                + "&url=" + URLEncoder.encode(server.url("/videoplayback?id=abc123"), "UTF-8");
        server.bodies.put("/get_video_info", ("status=ok&url_encoded_fmt_stream_map="
                + URLEncoder.encode(stream, "UTF-8")).getBytes("UTF-8"));
        savedHost = YouTubeExtractor.host;
        YouTubeExtractor.host = server.url("");
    }

    @After
    public void tearDown() {
        YouTubeExtractor.host = savedHost;
        server.close();
    }

    @Test
    public void youtuBeLinkPlaysTheExtractedStream() throws Exception {
        final int[] state = {0};
        Player player = PlayerFactory.createPlayer(RuntimeEnvironment.getApplication(),
                new PlayerConfig.PlayerConfigBuilder().build());
        player.setEventListener(new PlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                state[0] = playbackState;
            }
        });
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("https://youtu.be/abc123"));
        player.prepare();
        PlayerPlaybackTest.waitFor(() -> state[0] == 3);
        assertEquals(3, state[0]);
        assertEquals(4000, player.getDuration());
        assertTrue(server.requests.contains("GET /get_video_info?video_id=abc123&el=detailpage"));
        assertTrue(server.count("/videoplayback?id=abc123") >= 1);
    }

    @Test
    public void youtubeLinkWithoutStreamsReportsAnError() throws Exception {
        server.bodies.put("/get_video_info", "status=fail&reason=removed".getBytes("UTF-8"));
        final int[] errors = {0};
        Player player = PlayerFactory.createPlayer(RuntimeEnvironment.getApplication(),
                new PlayerConfig.PlayerConfigBuilder().build());
        player.setEventListener(new PlayerListener() {
            @Override
            public void onPlayerError(Exception error, int code) {
                errors[0]++;
            }
        });
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("https://youtu.be/abc123"));
        player.prepare();
        PlayerPlaybackTest.waitFor(() -> errors[0] > 0);
        assertEquals(1, errors[0]);
    }
}
