/*
 * Holds the player, controller and views that subclasses fill in, and turns two playback events
 * into view changes. A new video size sets the content frame's aspect ratio, and the first
 * rendered frame hides the shutter. Both events arrive either straight through VideoListener or
 * through the inner ComponentListener. ComponentListener is a PlayerListener and an engine event
 * listener at once, and it forwards both events to this view. Subclasses supply the surface,
 * player, resize mode, thumbnail and subtitle settings through the abstract methods.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.PlaybackParameters;
import com.quadeno.android.exoplayer2.Timeline;
import com.quadeno.android.exoplayer2.text.CaptionStyleCompat;
import com.quadeno.android.exoplayer2.trackselection.TrackSelectionArray;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.quadeno.android.exoplayer2.video.VideoListener;
import com.quadeno.zalo.zmediaplayer.Player;
import com.quadeno.zalo.zmediaplayer.PlayerListener;

/**
 * The common part of the player's video views: the player and its controller, the frame that keeps
 * the video's aspect ratio, the shutter shown until the first frame, and the listener that the
 * player and its engine report to.
 */
public abstract class BaseVideoView extends FrameLayout implements VideoListener {

    protected Player player;
    protected PlaybackControlView controller;
    protected FrameLayout rootView;
    protected AspectRatioFrameLayout contentFrame;
    protected View shutterView;
    protected PlaybackControlView subtitleView;
    /**
     * Created once with the view and never replaced, so every registration of it refers to the
     * same object.
     */
    protected final ComponentListener listener = new ComponentListener();

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setSurfaceType(int surfaceType);

    public abstract Bitmap getCurrentFrame();

    public abstract void setPlayer(Player player);

    public abstract void setResizeMode(int resizeMode);

    public abstract void setVideoThumb(Bitmap thumb);

    public abstract void setSubtitleStyle(CaptionStyleCompat style);

    public abstract void setSubtitleBottomPaddingFraction(float bottomPaddingFraction);

    public abstract void setSubtitleBottomPaddingByPixel(int bottomPadding);

    public void release() {
    }

    public Player getPlayer() {
        return player;
    }

    public PlaybackControlView getController() {
        return controller;
    }

    /** Sets the controls shown over the video and hands them the current player. */
    public void setController(PlaybackControlView controller) {
        this.controller = controller;
        // When the controller is set before the player, nothing is handed over here, and a null
        // controller is simply stored.
        if (controller != null && player != null) {
            controller.setPlayer(player);
        }
    }

    /**
     * Null-tolerant, so it can be called before a frame exists.
     */
    protected static void applyResizeMode(AspectRatioFrameLayout frame, int resizeMode) {
        if (frame != null) {
            frame.setResizeMode(resizeMode);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Width times pixel aspect over height, so 720x576 with a pixel ratio of 1.4222 gives
        // about 1.78. A height of 0 or less is skipped because it is the divisor.
        if (contentFrame != null && height > 0) {
            contentFrame.setAspectRatio(width * pixelWidthHeightRatio / height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (shutterView != null) {
            // INVISIBLE hides the shutter but keeps its place in the layout.
            shutterView.setVisibility(View.INVISIBLE);
        }
    }

    /** Hears the player (through its event logger) and its engine, and passes size and first frame on to the view. */
    protected class ComponentListener extends PlayerListener implements VideoListener,
            com.quadeno.android.exoplayer2.Player.EventListener {

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            BaseVideoView.this.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
            // PlayerListener's form carries no rotation, so 0 is passed on.
            BaseVideoView.this.onVideoSizeChanged(width, height, 0, pixelWidthHeightRatio);
        }

        @Override
        public void onRenderedFirstFrame() {
            BaseVideoView.this.onRenderedFirstFrame();
        }

        /**
         * The engine's other events are ignored, and these empty bodies only satisfy the
         * interface.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        /**
         * This engine error overload is separate from PlayerListener's onPlayerError(Exception,
         * int), which stays inherited with its empty default.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
