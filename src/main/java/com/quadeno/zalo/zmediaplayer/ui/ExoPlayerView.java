/*
 * Builds its child views in code: the content frame first, then the artwork image above it.
 * setSurfaceType fills the frame with the chosen surface, and setPlayer registers this view as the
 * engine's video listener. The engine's size and first-frame callbacks then set the frame's aspect
 * ratio and hide the artwork. Subtitle style and paddings are only stored here.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadeno.android.exoplayer2.SimpleExoPlayer;
import com.quadeno.android.exoplayer2.text.CaptionStyleCompat;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.quadeno.android.exoplayer2.video.VideoListener;
import com.quadeno.zalo.zmediaplayer.R;

/**
 * The view VideoView puts the ExoPlayer engine in: a frame that keeps the video's aspect ratio,
 * holding the video surface (a texture view that the player attaches itself to, or a surface view
 * given to the engine), an artwork image shown until the first frame, and the subtitle settings.
 */
public class ExoPlayerView extends FrameLayout implements VideoListener {

    private final AspectRatioFrameLayout contentFrame;
    private final ImageView artworkView;
    private View surfaceView;
    private SimpleExoPlayer player;
    private boolean useArtwork;
    private Bitmap defaultArtwork;
    private CaptionStyleCompat subtitleStyle = CaptionStyleCompat.DEFAULT;
    private float subtitleBottomPaddingFraction;
    private int subtitleBottomPaddingPixels;

    public ExoPlayerView(Context context) {
        super(context);
        contentFrame = new AspectRatioFrameLayout(context);
        contentFrame.setId(R.id.content_frame);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        artworkView = new ImageView(context);
        artworkView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts hidden. Only showArtwork makes it visible, and only the first rendered frame
        // hides it again.
        artworkView.setVisibility(View.GONE);
        // Added after the content frame, so FrameLayout draws it on top of the video.
        addView(artworkView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 0: no surface, 1: a SurfaceView, 2: an AspectRatioTextureView with the id the player looks up. */
    public void setSurfaceType(int surfaceType) {
        if (surfaceView != null) {
            // The old surface is always taken out first, so each call leaves at most one surface
            // in the frame.
            contentFrame.removeView(surfaceView);
        }
        if (surfaceType == 0) {
            surfaceView = null;
            return;
        }
        if (surfaceType == 2) {
            surfaceView = new AspectRatioTextureView(getContext());
            surfaceView.setId(R.id.sdk_texture_view);
        } else {
            surfaceView = new SurfaceView(getContext());
        }
        // Index 0 puts the surface beneath any other child of the content frame.
        contentFrame.addView(surfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public AspectRatioFrameLayout getContentFrame() {
        return contentFrame;
    }

    public void setPlayer(SimpleExoPlayer newPlayer) {
        // Setting the same player again does nothing, which keeps this view from being added as
        // its listener twice.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeVideoListener(this);
        }
        player = newPlayer;
        if (player != null) {
            player.addVideoListener(this);
            // Each new player shows the artwork again, when artwork is on and a bitmap is set,
            // until that player renders its first frame.
            showArtwork();
        }
    }

    public void setUseArtwork(boolean useArtwork) {
        // Takes effect at the next showArtwork call and neither shows nor hides the image now.
        this.useArtwork = useArtwork;
    }

    public void setDefaultArtwork(Bitmap artwork) {
        defaultArtwork = artwork;
        showArtwork();
    }

    private void showArtwork() {
        // Never hides the image, so with artwork off or no bitmap the current state stays.
        if (useArtwork && defaultArtwork != null) {
            artworkView.setImageBitmap(defaultArtwork);
            artworkView.setVisibility(View.VISIBLE);
        }
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public void setSubtitleStyle(CaptionStyleCompat style) {
        subtitleStyle = style;
    }

    public CaptionStyleCompat getSubtitleStyle() {
        return subtitleStyle;
    }

    public void setSubtitleBottomPaddingFraction(float fraction) {
        subtitleBottomPaddingFraction = fraction;
    }

    public void setSubtitleBottomPaddingByPixel(int padding) {
        subtitleBottomPaddingPixels = padding;
    }

    public Bitmap getCurrentFrame() {
        // A snapshot comes only from a TextureView, so a SurfaceView or no surface gives null.
        return surfaceView instanceof TextureView ? ((TextureView) surfaceView).getBitmap() : null;
    }

    public void release() {
        // Unregisters from the engine and drops the reference, leaving the artwork as it is.
        setPlayer(null);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (height > 0) {
            // Width times pixel aspect over height, so 1920x1080 with square pixels gives about
            // 1.78. A height of 0 or less is skipped because it is the divisor.
            contentFrame.setAspectRatio(width * pixelWidthHeightRatio / height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        // GONE, unlike the base view's INVISIBLE shutter, also frees the image's place in the
        // layout.
        artworkView.setVisibility(View.GONE);
    }
}
