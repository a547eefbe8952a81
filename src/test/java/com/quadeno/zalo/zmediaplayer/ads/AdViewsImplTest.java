package com.quadeno.zalo.zmediaplayer.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.ads.model.AdUnit;
import com.quadeno.zalo.zmediaplayer.ads.source.AdSource;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdViewsImplTest {

    @Test
    public void adViewInflatesPinnedLayoutAndPausesAndResumes() {
        Context context = RuntimeEnvironment.getApplication();
        String media = "http://ads.example/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AdViewsImpl ads = new AdViewsImpl(context, null);
        View play = ads.findViewById(R.id.playBtn);
        View pause = ads.findViewById(R.id.pauseBtn);
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        ads.adSource = new AdSource(Collections.singletonList(
                new AdUnit(media, "00:00:10", null, null, null, null, null)), null);
        ads.showCurrentAd();
        ads.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ads.getVisibility());

        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void adHandedToTheViewPlaysWithItsSkipCountdown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String media = "http://ads.example/roll.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AdViewsImpl ads = new AdViewsImpl(context, null);
        ads.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);

        ads.setAdSource(new AdSource(Collections.singletonList(
                new AdUnit(media, "00:00:10", "00:00:05", null, null, null, null)), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdPlaying());
        TextView countDown = ads.findViewById(R.id.countDown);
        for (int i = 0; i < 100 && !"Xin chờ 5 giây".contentEquals(countDown.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Xin chờ 5 giây", countDown.getText().toString());
    }

    @Test
    public void nextAdPlaysAfterTheAppCameBackDuringTheFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String first = "http://ads.example/first.mp4";
        String second = "http://ads.example/second.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AdViewsImpl ads = new AdViewsImpl(context, null);
        ads.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        ads.setAdSource(new AdSource(Arrays.asList(
                new AdUnit(first, "00:00:10", null, null, null, null, null),
                new AdUnit(second, "00:00:10", null, null, null, null, null)), null));
        shadowOf(Looper.getMainLooper()).idle();

        // the app goes to the background and comes back while the first ad plays
        ads.onSurfaceTextureDestroyed(new SurfaceTexture(0));
        ads.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();

        ads.closeAd();
        shadowOf(Looper.getMainLooper()).idle();
        Field field = AbstractAdsView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(ads);
        assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());
        assertTrue("the second ad does not play", player.isPlaying());
    }
}
