/*
 * Builds a media controller overlay: a seek bar, an elapsed-time label, a duration or
 * remaining-time label, and play, volume, full-screen and live views, all inflated from a layout
 * and added to this view. Clicks and seek-bar drags go to one PlaybackListener, which drives the
 * Player and forwards events to the navigation, player and visibility listeners. That same object
 * also receives Player events and refreshes the UI. UI updates run only while the view is attached
 * to a window, and progress is polled by a self-rescheduling runnable while the playback state is
 * neither 1 nor 4. Showing the view can arm a delayed hide runnable; hide and detach cancel both
 * runnables.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.Player;
import com.quadeno.zalo.zmediaplayer.PlayerFactory;
import com.quadeno.zalo.zmediaplayer.R;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimplePlaybackControlView extends PlaybackControlView {

    /**
     * Selects what timeView shows: NORMAL prints the full duration, REVERSE prints the remaining
     * time with a leading minus.
     */
    enum TimeDisplayMode {
        NORMAL,
        REVERSE
    }

    final String logTag = "SimplePlaybackControl";
    public View controllerView;
    public View playButton;
    public View fullScreenButton;
    public TextView timeView;
    public TextView currentTimeView;
    public SeekBar seekBar;
    public View liveButton;
    public View volumeButton;
    protected PlaybackControlView.NavigationListener navigationListener;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; every update method returns
     * early while it is false, which also makes the constructor's updateViews call do nothing.
     */
    boolean attachedToWindow;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so polling does not overwrite the
     * thumb position or elapsed label the user is dragging.
     */
    private boolean seeking;
    /**
     * Full-screen state flipped by toggleExpanded or set by setExpanded, and passed to every
     * visibility listener.
     */
    private boolean expanded;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private PlaybackControlView.PlayerListener progressListener;

    /**
     * Posted by updateProgress itself, so each run schedules the next one while playback
     * continues.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(false);
        }
    };
    /**
     * Posted by scheduleHide after timeoutMs; cancelled by showImmediately, seek drags, hide and
     * detach.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final int animationDuration = 300;

    /**
     * When false, show and hide switch visibility at once; when true they run the 300 ms alpha
     * animators first.
     */
    private boolean animationEnabled = false;
    PlaybackListener componentListener = new PlaybackListener();
    /**
     * A copy-on-write set ignores duplicate listeners and lets the notify loops iterate safely
     * even if a listener is added during a callback.
     */
    CopyOnWriteArraySet<PlaybackControlView.VisibilityListener> visibilityListeners = new CopyOnWriteArraySet<>();
    /**
     * REVERSE by default, so timeView shows remaining time unless timeMode is reassigned.
     */
    TimeDisplayMode timeMode = TimeDisplayMode.REVERSE;

    /**
     * Order matters: the animators must exist before any show or hide, bindViews needs the
     * controllerView that inflateController creates, and initSeekBarTouch needs the seekBar that
     * bindViews finds. Subclasses change the layout by overriding inflateController, which runs
     * here before their own constructor body.
     */
    public SimplePlaybackControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        inflateController(context);
        bindViews(context);
        updateViews(false);
        initSeekBarTouch();

    }

    public SimplePlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setSeekBarEnable(boolean enable) {
        // Remembered in enabled so that updateLiveUi can later combine it with the live-stream
        // check.
        enabled = enable;
        if (seekBar != null) {
            seekBar.setEnabled(enable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void init() {
        // Both animators target this view's alpha property, so the whole controller fades as one.
        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        fadeInAnimator.setDuration(animationDuration);

        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        fadeOutAnimator.setDuration(animationDuration);
    }
    private void initSeekBarTouch(){
        // Claims the gesture from parent views on touch-down so a scrolling ancestor cannot
        // intercept a horizontal drag, and hands it back on touch-up.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is forwarded by hand and true is returned, so the SeekBar still moves
                // and fires its change listener while this listener consumes the event.
                view.onTouchEvent(motionEvent);
                return true;
            }
        });
    }
    protected void inflateController(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and attached in bindViews; any subclass layout must provide
        // the same view ids, since bindViews looks each one up and calls methods on most of them
        // right away.
        controllerView = inflater.inflate(R.layout.simple_playback_control_view, null, false);
    }

    protected void bindViews(final Context context) {
        timeView = (TextView) controllerView.findViewById(R.id.time);
        currentTimeView = (TextView) controllerView.findViewById(R.id.time_current);
        seekBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(componentListener);
        // The seek bar works in 0..1000 units; timeToPercent and percentToTime convert between
        // those units and playback time.
        seekBar.setMax(1000);
        playButton = controllerView.findViewById(R.id.play);
        playButton.setOnClickListener(componentListener);
        liveButton = controllerView.findViewById(R.id.button_live);
        volumeButton = controllerView.findViewById(R.id.player_volume);
        volumeButton.setOnClickListener(componentListener);
        fullScreenButton = controllerView.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(componentListener);
        addView(controllerView);
        // The controller starts hidden until one of the show methods runs.
        setVisibility(View.GONE);
    }

    /**
     * Shows the controls with no timeout: any pending hide is cancelled, either directly or once
     * the fade-in ends, so they stay up until hide is called. updateViews(true) bypasses the
     * isShowing check because it runs before the view is made visible.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void showImmediately() {
        if (!animationEnabled) {
            updateViews(true);
            setVisibility(View.VISIBLE);
            removeCallbacks(hideRunnable);
            return;
        }
        updateViews(true);
        setVisibility(View.VISIBLE);
        // A new AnimatorSet is built on each call around the shared fadeInAnimator.
        final AnimatorSet set = new AnimatorSet();
        set.play(fadeInAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void show3() {
        // In state 4 the controls stay up with no timeout via showImmediately; any other state,
        // including no player, shows them with the inherited timeoutMs so that they hide again.
        boolean isEnd = (player != null && player.getPlaybackState() == 4);
        if (isEnd) {
            i.b("SimplePlaybackControlView", "showPlayBackControl");
            showImmediately();
        } else {
            i.b("SimplePlaybackControlView", "show(showTimeoutMs)");
            onProgressChanged2(timeoutMs);
        }
    }

    /**
     * Shows the controller, stores timeoutMs and arms the auto-hide; with animation on, the timer
     * starts only when the fade-in finishes, so the timeout counts from full opacity.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onProgressChanged2(final int timeoutMs) {
        if (!animationEnabled) {
            updateViews(true);
            setVisibility(View.VISIBLE);
            this.timeoutMs = timeoutMs;
            scheduleHide();
            return;
        }

        updateViews(true);
        setVisibility(View.VISIBLE);

        final AnimatorSet set = new AnimatorSet();
        set.play(fadeInAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SimplePlaybackControlView.this.timeoutMs = timeoutMs;
                scheduleHide();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    /**
     * The flag lets callers refresh all three parts while the view is not yet showing; all three
     * still do nothing while detached.
     */
    void updateViews(boolean forcePlayButton) {
        updatePlayPauseButton(forcePlayButton);
        updateProgress(forcePlayButton);
        updateVolumeButton(forcePlayButton);
    }

    void updatePlayPauseButton(boolean forcePlayButton) {
        if (!attachedToWindow) {
            return;
        }
        if (!isShowing() && !forcePlayButton) {
            return;
        }
        boolean playing = (player != null && player.isPlaying());
        i.a(logTag, new Object[]{"updatePlayPauseButton playing: " + playing});
        // Only a TextView button gets a label, switched between the pause and play string
        // resources.
        if (playButton instanceof TextView) {
            ((TextView) playButton)
                    .setText(getResources()
                            .getString(playing ? R.string.material_button_pause : R.string.material_button_play));
        }
    }

    private void updateVolumeButton(boolean forcePlayButton) {
        if (!attachedToWindow) {
            return;
        }
        if (!isShowing() && !forcePlayButton) {
            return;
        }
        boolean muted = (player != null && player.isMuted());
        if (volumeButton instanceof TextView) {
            ((TextView) volumeButton)
                    .setText(getResources()
                            .getString(!muted ? R.string.material_volume_on : R.string.material_volume_off));
        }
    }

    /**
     * Refreshes the labels and bar, then reschedules itself; the flag bypasses the isShowing check
     * but not the attachment check.
     */
    void updateProgress(boolean forceUpdateUi) {
        if (!attachedToWindow) {
            return;
        }
        if (!isShowing() && !forceUpdateUi) {
            return;
        }
        // currentPosition holds the player's duration and currentVideoPosition its playback
        // position; both are 0 with no player.
        long currentPosition = player == null ? 0 : player.getDuration();
        long currentVideoPosition = player == null ? 0 : player.getCurrentPosition();
        if (TimeDisplayMode.NORMAL == timeMode) {
            timeView.setText(formatTime(currentPosition));
        } else {
            // A duration of Long.MIN_VALUE + 1 prints 00:00 instead of being used in the
            // subtraction. Otherwise a 90,000 ms duration at position 30,000 ms shows "-" followed
            // by formatTime(60,000).
            if (currentPosition == -9223372036854775807L) {
                timeView.setText("00:00");
            } else {
                timeView.setText("-" + formatTime(currentPosition - currentVideoPosition));
            }

        }
        if (!seeking) {
            currentTimeView.setText(formatTime(currentVideoPosition));

        }
        if (!seeking) {
            seekBar.setProgress(timeToPercent(currentVideoPosition));
        }


        long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
        // Buffered progress is updated even while seeking, since the user drags only the primary
        // progress.
        seekBar.setSecondaryProgress(timeToPercent(bufferedPosition));
        // Remove scheduled updates.
        removeCallbacks(updateProgressRunnable);
        // Schedule an update if necessary.
        int playbackState = player == null ? 1 : player.getPlaybackState();
        // A null player counts as state 1, so player is non-null inside this branch. States 1 and
        // 4 stop polling; any other state polls again, every 1000 ms by default.
        if (playbackState != 1 && playbackState != 4) {
            long delayMs = 1000;
            if (player.isPlaying() && playbackState == 3) {
                // While playing in state 3 the next tick lands on the next whole second of
                // position: at 12,300 ms the delay is 700 ms; at 12,850 ms it is 150, below 200,
                // so 1,150 ms and the tick lands at 14,000 ms, keeping updates at least 200 ms
                // apart.
                delayMs = 1000 - (currentVideoPosition % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            }
            postDelayed(updateProgressRunnable, delayMs);
        }
    }

    /**
     * Does nothing until the stream type is known; a live stream shows liveButton, hides the
     * duration label and locks the seek bar, while other streams allow seeking only if enabled is
     * true.
     */
    void updateLiveUi() {
        if (!attachedToWindow) {
            return;
        }
        boolean known = player != null && player.getStreamType() != Player.StreamType.UNKNOWN;
        if (!known) {
            return;
        }
        boolean isLive = player.getStreamType() == Player.StreamType.LIVE;
        liveButton.setVisibility(isLive ? View.VISIBLE : View.GONE);
        timeView.setVisibility(!isLive ? View.VISIBLE : View.GONE);
        seekBar.setEnabled(!isLive && enabled);
    }

    @Override
    public boolean isAnimating() {
        return expanded;
    }

    /**
     * Only 1 means expanded; any other value collapses. Unlike toggleExpanded it works while
     * hidden or detached, and it notifies listeners even when the state does not change.
     */
    public void setExpanded(int value) {
        this.expanded = (1 == value);
        if (fullScreenButton instanceof TextView) {
            ((TextView) fullScreenButton)
                    .setText(getResources()
                            .getString(expanded ? R.string.material_button_collapse : R.string.material_button_expand));
        }
        for (PlaybackControlView.VisibilityListener visibilityListener : visibilityListeners) {
            visibilityListener.onVisibilityChanged(expanded);
        }
    }
    private void toggleExpanded() {
        // Ignored unless the controls are showing and attached, so a click on a hidden controller
        // cannot flip the state.
        if (!isShowing() || !attachedToWindow) {
            return;
        }
        expanded = !expanded;
        if (fullScreenButton instanceof TextView) {
            ((TextView) fullScreenButton)
                    .setText(getResources()
                            .getString(expanded ? R.string.material_button_collapse : R.string.material_button_expand));

        }
        for (PlaybackControlView.VisibilityListener visibilityListener : visibilityListeners) {
            visibilityListener.onVisibilityChanged(expanded);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void hide() {
        // Without animation the view is hidden at once and both runnables are cancelled, which
        // stops polling until the next show.
        if (!animationEnabled) {
            setVisibility(View.GONE);
            removeCallbacks(updateProgressRunnable);
            removeCallbacks(hideRunnable);
            return;
        }
        // With animation the view stays visible until the fade-out ends; only then is it set GONE
        // and are both runnables cancelled, so a progress tick can still run during the fade.
        final AnimatorSet set = new AnimatorSet();
        set.play(fadeOutAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SimplePlaybackControlView.this.setVisibility(View.GONE);
                removeCallbacks(updateProgressRunnable);
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    /**
     * Any earlier hide is cancelled first, so each call restarts the countdown; a timeoutMs of
     * zero or less, or a detached view, leaves no hide pending.
     */
    void scheduleHide() {
        removeCallbacks(hideRunnable);
        if (timeoutMs > 0 && attachedToWindow) {
            postDelayed(hideRunnable, timeoutMs);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        updateViews(false);
        // The listener is registered again on attach because onDetachedFromWindow removes it, so a
        // view that is detached and reattached resumes receiving player events.
        if (player != null && componentListener != null) {
            player.setEventListener(componentListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters before clearing the flag and the callbacks, so player events stop reaching
        // this view once it is detached.
        if (player != null && componentListener != null) {
            player.removeEventListener(componentListener);
        }
        super.onDetachedFromWindow();
        attachedToWindow = false;
        removeCallbacks(updateProgressRunnable);
        removeCallbacks(hideRunnable);
    }

    @Override
    public void setVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        // Each call adds another listener rather than replacing the previous one.
        visibilityListeners.add(listener);
    }

    @Override
    public void setNavigationListener(PlaybackControlView.NavigationListener listener) {
        navigationListener = listener;
    }

    @Override
    public void setPlayerListener(PlaybackControlView.PlayerListener listener) {
        progressListener = listener;
    }

    /**
     * Layer 0 is multiplied with opaque black, layer 1 is painted white and layer 2 takes the
     * given color; if the progress drawable is not a LayerDrawable with those layers, the inner
     * catch tints the whole drawable instead. The thumb gets the color in both cases.
     */
    public void setSeekbarColor(int color) {
        try {
            // The seek bar is only recoloured when PlayerFactory.exoSupported is true. The outer
            // catch means a colouring failure is only printed.
            if (PlayerFactory.exoSupported) {
                try {
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(0)
                            .setColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY);
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(1)
                            .setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                    ((LayerDrawable) seekBar.getProgressDrawable()).getDrawable(2)
                            .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {
                    seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single object acts as seek-bar listener, click listener for the play, volume and
     * full-screen views, and player event listener, so all input and player events meet here.
     */
    private class PlaybackListener extends com.quadeno.zalo.zmediaplayer.PlayerListener implements SeekBar.OnSeekBarChangeListener, OnClickListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the elapsed label here; updateProgress sets that label itself
            // when it moves the bar.
            if (fromUser) {
                currentTimeView.setText(formatTime(percentToTime(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the auto-hide so the controller stays up for the whole drag;
            // onStopTrackingTouch arms it again.
            removeCallbacks(hideRunnable);
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (progressListener != null) {
                progressListener.onPlayerChanged(player);
            }
            seeking = false;
            // The bar's 0..1000 value is converted back to a time with percentToTime before
            // seeking.
            long time = percentToTime(seekBar.getProgress());
            i.a(getClass().getSimpleName(), new Object[]{"position:" + time});
            if (player != null) player.seekTo(time);
            scheduleHide();
        }

        @Override
        public void onClick(View view) {
            if (playButton == view) {
                if (player == null) {
                    return;
                }
                // This is read before pause(), start() or seekTo, so the navigation callback
                // reflects the state before the click.
                boolean restart = player.isPlaying();
                // In state 4 a play click seeks to 0 rather than toggling; in state 1 the toggle
                // runs only while the player is not prepared, and a prepared player in state 1 is
                // left as it is.
                if (4 == player.getPlaybackState()) {
                    player.seekTo(0);
                } else if (1 != player.getPlaybackState() || !player.isPrepared()) {
                    if (restart) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
                updatePlayPauseButton(false);
                // The callback follows the playing flag read before the click, even after the
                // state 4 seek: a playing player reports onPause, otherwise onPlay.
                if (navigationListener != null) {
                    if (restart) {
                        navigationListener.onPause();
                    } else {
                        navigationListener.onPlay();
                    }
                }
            } else if (fullScreenButton == view) {
                toggleExpanded();
            } else if (volumeButton == view && player != null) {
                if (player.isMuted()) {
                    player.setMuted(false);
                    if (navigationListener != null) {
                        navigationListener.onSettings();

                    }
                } else {
                    player.setMuted(true);
                    if (navigationListener != null) {
                        navigationListener.onFullScreen();
                    }
                }
                updateVolumeButton(false);
            }
            // Every click, including one on a view not matched above, restarts the auto-hide
            // countdown.
            scheduleHide();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Once playback is requested and the state is 3, the auto-hide is armed so the
            // controls fade out after playback starts.
            if(playWhenReady&& playbackState == 3){
                scheduleHide();
            }
            updatePlayPauseButton(false);
            updateProgress(false);
        }

        @Override
        public void onPositionDiscontinuity() {
            // A jump in position refreshes the labels and bar at once instead of waiting for the
            // next poll tick.
            updateProgress(false);
        }

        @Override
        public void onLiveStateChanged() {
            updateLiveUi();
        }

        @Override
        public void onPlayerError(Exception e, int errorType) {

        }
    }

    // ---------- Player
    @Override
    public void setPlayer(Player player) {
        // componentListener is registered here as well as in onAttachedToWindow, so a player set
        // after attachment still reports to this view.
        super.setPlayer(player);
        if (player != null) {
            player.setEventListener(componentListener);

        }
    }

    @Override
    public int getPlayerState() {
        return player.getPlaybackState();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void setEnableAnimation(boolean isEnableAnimation) {
        // Read on each show and hide call, so a change takes effect on the next one.
        this.animationEnabled = isEnableAnimation;
    }

    @Override
    public void setPlayButtonVisility(int visibility) {
        if (playButton != null) {
            playButton.setVisibility(visibility);
        }
    }
}
