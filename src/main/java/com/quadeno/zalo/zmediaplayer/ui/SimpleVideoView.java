/*
 * Hosts a video player's output: it inflates its layout into itself, reads the surface_type
 * attribute, and places a SurfaceView or TextureView at the back of the aspect-ratio content
 * frame. setSurfaceType and setPlayer both keep the SimpleExoPlayer instance bound to whichever
 * surface view currently exists, detaching the old surface first. setPlayer also moves the
 * inherited listener from the old player to the new one and hands the player to the subtitle view.
 * Subtitle styling, thumbnails and first-frame callbacks are accepted but do nothing here.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadeno.android.exoplayer2.SimpleExoPlayer;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.quadeno.zalo.zmediaplayer.R;
import com.quadeno.zalo.zmediaplayer.Player;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SimpleVideoView extends BaseVideoView {


    final String logTag = "SimpleVideoView";


    private View surfaceView;

    public SimpleVideoView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView(Context context, AttributeSet attrs) {
        int layoutId = R.layout.simple_view;
        // Defaults to 1, a SurfaceView, when there is no attribute set or no surface_type value.
        int surfaceType = 1;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleVideoView, 0, 0);
            try {
                surfaceType = a.getInt(R.styleable.SimpleVideoView_surface_type, 1);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        LayoutInflater.from(context).inflate(layoutId, this);
        contentFrame = (AspectRatioFrameLayout) findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            // A surface is created only when the layout has the content frame; resize mode starts
            // at 0.
            applyResizeMode(contentFrame, 0);
            setSurfaceType(surfaceType);
        }

        shutterView = findViewById(R.id.exo_shutter);
        rootView = (FrameLayout) findViewById(R.id.root_view);

    }

    @Override
    public void setSurfaceType(int surfaceType) {
        // 0: no surface, 2: TextureView, otherwise SurfaceView
        if (contentFrame != null && surfaceView != null) {
            // The old surface view is removed and the player's surface cleared first, so the
            // player is not left bound to a view that has left the frame.
            contentFrame.removeView(surfaceView);
        }
        SimpleExoPlayer playerInstance = player != null ? (SimpleExoPlayer) player.getPlayerInstance() : null;
        if (playerInstance != null) {
            playerInstance.setVideoSurface(null);
        }
        if (contentFrame == null || surfaceType == 0) {
            surfaceView = null;
        } else {
            // Index 0 places the surface behind the frame's other children, so they draw over the
            // video.
            final int surfaceIndex = 0;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // TextureView needs API 14, so on older devices type 2 falls back to a SurfaceView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                surfaceView = surfaceType == 2 ? new TextureView(getContext())
                        : new SurfaceView(getContext());
            } else {
                surfaceView = new SurfaceView(getContext());
            }
            surfaceView.setLayoutParams(params);
            contentFrame.addView(surfaceView, surfaceIndex);
        }
        // With type 0 or no content frame, surfaceView is null and the player is left without a
        // surface.
        if (playerInstance != null) {
            if (surfaceView instanceof TextureView) {
                playerInstance.setVideoTextureView((TextureView) surfaceView);
            } else if (surfaceView instanceof SurfaceView) {
                playerInstance.setVideoSurfaceView((SurfaceView) surfaceView);
            }
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        // Only a TextureView can be read back as a Bitmap; a SurfaceView or no surface gives null.
        if (surfaceView instanceof TextureView) {
            return ((TextureView) surfaceView).getBitmap();
        }

        return null;
    }



    /**
     * Empty, so the shutter that setPlayer shows is not hidden from here.
     */
    @Override
    public void onRenderedFirstFrame() {
    }

    /**
     * Sets the {@link Player} to use.
     *
     * @param newPlayer The {@link Player} to use, or {@code null} to detach the current player.
     */
    @Override
    public void setPlayer(Player newPlayer) {
        // Setting the same player again does nothing, so its listeners are never registered twice.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            // The old player loses the shared listener and its surface before the field is
            // replaced.
            player.removeEventListener(listener);
            SimpleExoPlayer playerInstance = (SimpleExoPlayer) player.getPlayerInstance();
            if (playerInstance != null) {
                playerInstance.removeVideoListener(listener);
                playerInstance.removeListener(listener);
                playerInstance.setVideoSurface(null);
            }
        }
        player = newPlayer;

        /**
         * show shutter
         */
        if (shutterView != null) {
            // The shutter is shown on every player change, including a change to null.
            shutterView.setVisibility(View.VISIBLE);
        }
        if (newPlayer != null) {
            SimpleExoPlayer playerInstance = (SimpleExoPlayer) player.getPlayerInstance();
            if (playerInstance != null) {
                // The new player is bound to the current surface view; a later setSurfaceType call
                // rebinds it.
                if (surfaceView instanceof TextureView) {
                    playerInstance.setVideoTextureView((TextureView) surfaceView);
                } else if (surfaceView instanceof SurfaceView) {
                    playerInstance.setVideoSurfaceView((SurfaceView) surfaceView);
                }
                playerInstance.addVideoListener(listener);
                playerInstance.addListener(listener);
            }

            newPlayer.releaseSurface();
            newPlayer.setEventListener(listener);

            if (subtitleView != null) {
                subtitleView.setPlayer(newPlayer);
            }
        }


    }

    @Override
    public void setResizeMode(int resizeMode) {
        // Resizing acts on the same content frame that holds the surface.
        applyResizeMode(contentFrame, resizeMode);
    }

    @Override
    public void setVideoThumb(Bitmap videoThumb) {

    }

    //---------Subtitle---------//
    @Override
    public void setSubtitleStyle(com.quadeno.android.exoplayer2.text.CaptionStyleCompat style) {

    }

    @Override
    public void setSubtitleBottomPaddingFraction(float bottomPaddingFraction) {

    }

    @Override
    public void setSubtitleBottomPaddingByPixel(int bottomPadding) {

    }


}
