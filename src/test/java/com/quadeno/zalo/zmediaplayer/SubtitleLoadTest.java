package com.quadeno.zalo.zmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.quadeno.zalo.zmediaplayer.cache.CacheEntryInfo;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleCue;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleLoadTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        server.bodies.put("/sub.srt", ("1\n00:00:01,500 --> 00:00:02,000\nsecond line\n\n"
                + "2\n00:00:00,300 --> 00:00:00,900\nfirst line\n").getBytes("UTF-8"));
        PlayerFactory.exoSupported = false;
    }

    @After
    public void tearDown() {
        PlayerFactory.exoSupported = true;
        server.close();
    }

    @Test
    public void loadSubtitleGivesCuesInTimeOrderThenFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri media = Uri.parse("file:///sdcard/clip.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, media),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<String> cues = new ArrayList<>();
        Player player = PlayerFactory.createPlayer(context, new PlayerConfig.PlayerConfigBuilder().build());
        assertTrue(player instanceof ZMediaPlayer);
        player.setSubtitleListener(new SubtitleListener() {
            @Override
            public void onCue(SubtitleCue cue) {
                if (cue != null && (cues.isEmpty() || !cues.get(cues.size() - 1).equals(cue.text))) {
                    cues.add(cue.text);
                }
            }

            @Override
            public void onFinished() {
                cues.add("finished");
            }
        });
        CacheEntryInfo subtitle = new CacheEntryInfo();
        subtitle.uri = Uri.parse(server.url("/sub.srt"));
        player.start();
        player.setDataSourceWithRenderers(context, media, new CacheEntryInfo[] {subtitle}, "clip");
        cues.clear();
        PlayerPlaybackTest.waitFor(() -> server.count("/sub.srt") > 0);
        for (int k = 0; k < 25; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        player.stop();
        assertEquals(List.of("first line", "second line", "finished"), cues);
    }
}
