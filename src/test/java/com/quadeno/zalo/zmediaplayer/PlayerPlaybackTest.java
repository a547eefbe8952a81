package com.quadeno.zalo.zmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerPlaybackTest {

    private MediaServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final PlayerListener listener = new PlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            events.add("state " + playWhenReady + " " + playbackState);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, float ratio) {
            events.add("size " + width + "x" + height);
        }

        @Override
        public void onPlayerError(Exception error, int code) {
            events.add("error " + code + " " + (error instanceof HttpDataSource.InvalidResponseCodeException
                    ? ((HttpDataSource.InvalidResponseCodeException) error).responseCode : -1));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        server.bodies.put("/clip.mp4", MediaServer.mp4(2000, 640, 360, 4096));
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int k = 0; k < 500 && !condition.getAsBoolean(); k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    private Player newPlayer() {
        Player player = PlayerFactory.createPlayer(RuntimeEnvironment.getApplication(),
                new PlayerConfig.PlayerConfigBuilder().build());
        player.setEventListener(listener);
        return player;
    }

    @Test
    public void playsServedFileThroughStatesAndControls() throws Exception {
        Player player = newPlayer();
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(server.url("/clip.mp4")));
        player.prepare();
        waitFor(() -> events.contains("state false 3"));
        assertEquals(List.of("state false 2", "size 640x360", "state false 3"), events);
        assertEquals(2000, player.getDuration());

        assertTrue(player.isPrepared());

        player.start();
        assertTrue(player.isPlaying());
        assertEquals("state true 3", last());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(500, player.getCurrentPosition());

        player.setMuted(true);
        assertTrue(player.isMuted());
        assertTrue(player.isPlaying());

        player.pause();
        assertFalse(player.isPlaying());
        assertEquals("state false 3", last());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(500, player.getCurrentPosition());

        player.seekTo(1500);
        assertEquals(1500, player.getCurrentPosition());
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("state true 4", last());

        player.stop();
        assertEquals(1, player.getPlaybackState());
        assertTrue(server.count("/clip.mp4") >= 1);
    }

    @Test
    public void missingFileEndsInSourceErrorAfterRetries() throws Exception {
        Player player = newPlayer();
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(server.url("/missing.mp4")));
        player.prepare();
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        assertEquals("error -2 404", events.stream().filter(e -> e.startsWith("error")).findFirst().get());
        assertEquals(3, server.count("/missing.mp4"));
    }
}
