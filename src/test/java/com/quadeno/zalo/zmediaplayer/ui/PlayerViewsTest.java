/*
 * Drives the player's control views, the video view and the surface view under Robolectric, using
 * a real player fed a clip URL from MediaServerAccess. setUp builds the player from a default
 * PlayerConfig, points it at the mp4Url clip, prepares it and blocks until its playback state
 * reads 3, so every test starts from a prepared player. tearDown closes the server.
 * checkPlayAndSeek holds the checks that both control-view tests share: play toggling, muting and
 * a seek from the seek bar.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.MediaServerAccess;
import com.quadeno.zalo.zmediaplayer.Player;
import com.quadeno.zalo.zmediaplayer.PlayerFactory;
import com.quadeno.zalo.zmediaplayer.R;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerViewsTest {

    private MediaServerAccess server;
    private Player player;

    @Before
    public void setUp() throws Exception {
        server = new MediaServerAccess();
        Context context = RuntimeEnvironment.getApplication();
        player = PlayerFactory.createPlayer(context, new PlayerConfig.PlayerConfigBuilder().build());
        player.setDataSource(context, Uri.parse(server.mp4Url(2000, 640, 360)));
        player.prepare();
        // Blocks until the state reaches 3 before any test runs; the video test repeats the same
        // wait after it prepares again.
        MediaServerAccess.waitFor(() -> player.getPlaybackState() == 3);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void checkPlayAndSeek(SimplePlaybackControlView controls) {
        // The controls become an activity's content, so they sit in a window before the player is
        // attached and they are shown.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(controls);
        controls.setPlayer(player);
        controls.showImmediately();
        View play = controls.findViewById(R.id.play);
        // Labels are compared with the string resources rather than literals: play before the
        // first click, then pause once playback has started.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.material_button_play), ((TextView) play).getText().toString());
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.material_button_pause), ((TextView) play).getText().toString());
        // A second click on the same view pauses, so the button toggles rather than only starting
        // playback.
        play.performClick();
        assertFalse(player.isPlaying());
        controls.findViewById(R.id.player_volume).performClick();
        assertTrue(player.isMuted());

        SeekBar seekBar = controls.findViewById(R.id.mediacontroller_progress);
        seekBar.setProgress(500);
        // setProgress alone does not trigger a seek here. The listener's onStopTrackingTouch,
        // fetched from Robolectric's shadow, is called by hand as a finished drag would call it.
        // The test expects progress 500 to put the player at position 1000.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(1000, player.getCurrentPosition());
    }

    @Test
    public void simpleControlsPlayAndSeek() {
        checkPlayAndSeek(new SimplePlaybackControlView(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void settingControlsInflateWithHeaderAndPlayAndSeek() {
        SettingPlaybackControlView controls = new SettingPlaybackControlView(RuntimeEnvironment.getApplication(), null);
        // Both ids are looked up right after construction, before the view is in any window, so
        // inflation alone must supply them.
        assertNotNull(controls.findViewById(R.id.header_info));
        assertNotNull(controls.findViewById(R.id.next));
        checkPlayAndSeek(controls);
    }

    @Test
    public void videoViewTakesVideoSizeAndTogglesPlayback() {
        VideoView view = new VideoView(RuntimeEnvironment.getApplication());
        SimplePlaybackControlView controls = new SimplePlaybackControlView(RuntimeEnvironment.getApplication(), null);
        view.setController(controls);
        view.setPlayer(player);
        assertNotNull(view.findViewById(R.id.sdk_texture_view));
        // The player is rewound and prepared again after the view has been given it, and the size
        // check waits for state 3 once more.
        player.seekTo(0);
        player.prepare();
        MediaServerAccess.waitFor(() -> player.getPlaybackState() == 3);
        // The expected ratio is the 640 by 360 passed to mp4Url: 640/360 ≈ 1.778, within 0.001.
        assertEquals(640f / 360f, view.contentFrame.getAspectRatio(), 0.001f);

        // One play/pause key-down sent to the view starts the paused player and leaves the
        // controls hidden.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(player.isPlaying());
        assertFalse(controls.isShowing());
    }

    @Test
    public void surfaceViewFromLayoutKeepsItsHolder() {
        ZSurfaceView view = new ZSurfaceView(RuntimeEnvironment.getApplication(), null);
        // Robolectric's fake holder reports a surface change with format 0 at 640 by 360, as a
        // real surface would after layout.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 360);
        assertNotNull(view.getInternalHolder());
    }
}
