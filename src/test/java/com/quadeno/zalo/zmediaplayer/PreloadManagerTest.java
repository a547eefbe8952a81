package com.quadeno.zalo.zmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadeno.zalo.zmediaplayer.player.CacheSettings;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadManagerTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        server.bodies.put("/video.mp4", MediaServer.mp4(10000, 320, 240, 500_000));
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void preloadCachesHeadOnceAndRemoveCacheDropsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayerFactory.setVideoCache(new CacheSettings.CacheSettingsBuilder().build(), context);
        PreloadManager manager = PreloadManager.getVideoInstance(context);
        String url = server.url("/video.mp4");

        manager.preload(Collections.singletonList(url));
        PlayerPlaybackTest.waitFor(() -> manager.getCachedLength(url) >= manager.defaultPreloadBytes
                && server.count("/video.mp4") >= 3);
        assertTrue(manager.getCachedLength(url) >= manager.defaultPreloadBytes);
        long fetches = server.count("/video.mp4");

        manager.preload(Collections.singletonList(url));
        PlayerPlaybackTest.waitFor(() -> false);
        assertEquals(fetches, server.count("/video.mp4"));

        manager.removeCache(url);
        assertEquals(0, manager.getCachedLength(url));
    }
}
