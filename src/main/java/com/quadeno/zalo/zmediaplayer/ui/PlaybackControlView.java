/*
 * Abstract base for playback controllers that holds the Player, shows and hides itself by changing
 * its own visibility, and converts positions between milliseconds, display strings and a 0..1000
 * seek scale. Subclasses must supply animation, the navigation listener, play-button visibility
 * and seek-bar enabling. setPlayer must be called before getPlayerState, getDuration or
 * getCurrentPosition, which use the player without a null check. formatTime, percentToTime and
 * timeToPercent handle a null player and the TIME_UNSET marker.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quadeno.zalo.zmediaplayer.Player;

import java.util.Formatter;
import java.util.Locale;

public abstract class PlaybackControlView extends FrameLayout {
    /**
     * setVisibilityListener in this class is empty, so a listener registered here is never called
     * unless a subclass overrides it.
     */
    public interface VisibilityListener {
        public void onVisibilityChanged(boolean isVisibility);
    }

    public interface NavigationListener {
        void onPlay();
        void onPause();
        void onNext();
        void onPrevious();
        void onFullScreen();
        void onSettings();
    }

    protected boolean enabled = true;

    protected Player player;

    public interface PlayerListener {
        void onPlayerChanged(Player player);
    }



    //****** CONTROLS ****************************************************************

    private StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder, which formatTime empties before each use so earlier strings do
     * not build up.
     */
    private Formatter formatter;

    //****** PARAMS ****************************************************************
    // Marker for an unknown time or duration
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * Set to 5000 in init; this class never reads it.
     */
    protected int timeoutMs;

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs only from the three-argument constructor, which the two-argument one calls.
     */
    private void init(){
        timeoutMs = 5000;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * GONE removes the view from layout, and isShowing then returns false.
     */
    public void hide() {
       this.setVisibility(GONE);
    }

    public void show3() {
        this.setVisibility(VISIBLE);
    }

    public void showImmediately() {
        this.setVisibility(VISIBLE);
    }

    public void setVisibilityListener(PlaybackControlView.VisibilityListener listener) { }


    /**
     * Empty, so the listener is dropped unless a subclass overrides this.
     */
    public void setPlayerListener(PlayerListener listener) {

    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getPlayerState() {
        return player.getPlaybackState();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    protected String formatTime(long milliSeconds) {
        if (milliSeconds == TIME_UNSET) {
            milliSeconds = 0;
        }

        // Adding 500 rounds to the nearest second: 3,725,400 ms becomes 3725 s, which splits into
        // 1 hour, 2 minutes and 5 seconds.
        long totalSeconds = (milliSeconds + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);

        if (player != null) {
            long duration = player.getDuration();
            // Use the hour format whenever the full duration reaches an hour
            if (duration != milliSeconds && duration != TIME_UNSET) {
                long durationHours = (duration + 500) / 1000 / 3600;
                if (durationHours > 0L) {
                    return formatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
                } else {
                    return formatter.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
                }
            }
        }

        // Reached when there is no player, the duration is unset, or the value equals the
        // duration; the format then depends only on the value's own hours, so 59,999 ms gives
        // "01:00".
        return hours > 0L ? formatter.format("%d:%02d:%02d", new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)}).toString() : formatter.format("%02d:%02d", new Object[]{Long.valueOf(minutes), Long.valueOf(seconds)}).toString();
    }


    /**
     * Progress is in thousandths of the duration: 500 with a 120,000 ms duration gives 60,000 ms.
     * With no player or an unset duration the result is 0.
     */
    protected long percentToTime(int progress) {
        long duration = player == null?TIME_UNSET:player.getDuration();
        return duration == TIME_UNSET?0L:duration * (long)progress / 1000L;
    }

    /**
     * Inverse of percentToTime: 30,000 ms of a 120,000 ms duration gives 250. A zero or unset
     * duration returns 0 and avoids dividing by zero.
     */
    protected int timeToPercent(long time){
        long duration = player == null?TIME_UNSET:player.getDuration();
        return duration != TIME_UNSET && duration != 0L?(int)(time * 1000L / duration):0;
    }

    public void onProgressChanged2(int progress) {}



    public abstract void setEnableAnimation(boolean show);

    public abstract void setNavigationListener(NavigationListener listener);


    public abstract void setPlayButtonVisility(int visibility);


    public abstract void setSeekBarEnable(boolean enable);


    /**
     * The base always reports false; an animating subclass must override this.
     */
    public boolean isAnimating() {
        return false;
    }


}
