/*
 * Hosts video playback inside a FrameLayout. At construction it picks one of two layouts: an
 * ExoPlayerView added to the inflated root view when PlayerFactory.exoSupported is set, and
 * otherwise a layout holding a ZSurfaceView and a subtitle TextView. setPlayer connects the given
 * Player to whichever surface exists, registers the inherited event listener and hands the player
 * to the controller; in the native layout it also routes subtitle cues into the TextView.
 * playerView stays null in the native layout, so the methods that forward to it do nothing or
 * return null there. Key presses go through handleKeyEvent before normal dispatch, so media keys
 * drive the player and the controller.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadeno.android.exoplayer2.SimpleExoPlayer;
import com.quadeno.android.exoplayer2.text.CaptionStyleCompat;
import com.quadeno.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.PlayerFactory;
import com.quadeno.zalo.zmediaplayer.R;
import com.quadeno.zalo.zmediaplayer.Player;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleCue;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleListener;

/**
 * VideoView shows video and handles playing logic/ui, manages player through {@link VideoPlayer}
 *
 */
public class VideoView extends BaseVideoView {
    final String TAG = "VideoView";

    private ExoPlayerView playerView;
    private ZSurfaceView surfaceView;
    private TextView subtitleView;
    private float videoRatio;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys consumed by handleKeyEvent stop here; anything it declines goes on to the normal
        // ViewGroup dispatch.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Without both a player and a controller, no key is handled and every key falls through to
        // default dispatch.
        if (this.player == null || this.controller == null) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the first ACTION_DOWN of a press counts. Auto-repeats and ACTION_UP events
            // reach the final return false, so holding a key toggles playback only once.
            final boolean uniqueDown = event.getRepeatCount() == 0;
            // system keys are left to the default handling
            if (uniqueDown && !(keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                    || keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_CALL
                    || keyCode == KeyEvent.KEYCODE_ENDCALL)) {
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    if (player.isPlaying()) {
                        player.pause();
                        // Pausing calls show3 on the controller and resuming calls hide; the play,
                        // stop and pause keys below use the same pairing.
                        this.controller.show3();
                    } else {
                        player.start();
                        this.controller.hide();
                    }

                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (!player.isPlaying()) {
                        player.start();
                        this.controller.hide();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    if (player.isPlaying()) {
                        player.pause();
                        this.controller.show3();
                    }
                    return true;
                } else {
                    // Any other non-system key calls show3 on the controller but returns false, so
                    // the key still goes on to default dispatch.
                    this.controller.show3();
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public void setSurfaceType(int type) {
        if (playerView != null) {
            playerView.setSurfaceType(type);
            // After playerView switches surface type, the player's output is attached again to
            // whatever getVideoSurfaceView now returns. A texture view goes through
            // attachViewWithSize on the content frame, and a SurfaceView is handed straight to
            // SimpleExoPlayer. Any exception here is printed and swallowed, and the new surface
            // type stays set.
            try {
                if (PlayerFactory.exoSupported && playerView.getVideoSurfaceView() != null) {
                    if (playerView.getVideoSurfaceView() instanceof AspectRatioTextureView) {
                        player.attachViewWithSize(getContext(), playerView.getContentFrame(), 0, R.id.sdk_texture_view);
                    } else {
                        ((SimpleExoPlayer) player.getPlayerInstance()).setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        if (playerView != null)
            playerView.release();
    }

    @Override
    public void setSubtitleStyle(CaptionStyleCompat subtitleStyle) {
        if (playerView != null)
            playerView.setSubtitleStyle(subtitleStyle);
        // subtitleView is looked up only in setPlayer on the native path, so native styling
        // applies only after a player has been set. Only the foreground and background colours are
        // copied.
        if (subtitleView != null)
            setNativeSubtitleStyle(subtitleStyle);
    }

    @Override
    public void setSubtitleBottomPaddingFraction(float bottomPaddingFraction) {
        if (playerView != null)
            playerView.setSubtitleBottomPaddingFraction(bottomPaddingFraction);
    }

    @Override
    public void setSubtitleBottomPaddingByPixel(int padding) {
        if (playerView != null) {
            playerView.setSubtitleBottomPaddingByPixel(padding);
        }
    }

    private void setNativeSubtitleStyle(CaptionStyleCompat subtitleStyle) {
        subtitleView.setTextColor(subtitleStyle.foregroundColor);
        subtitleView.setBackgroundColor(subtitleStyle.backgroundColor);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // This surface type is used when no attributes or no surface_type attribute are given; it
        // is applied only on the Exo path.
        int surfaceType = 2;
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoView, 0, 0);
            try {
                surfaceType = a.getInt(R.styleable.VideoView_surface_type, 2);
            } finally {
                // Recycling in finally returns the TypedArray to the framework even if reading the
                // attribute throws.
                a.recycle();
            }
        }
        if (PlayerFactory.exoSupported) {
            LayoutInflater.from(context).inflate(R.layout.video_view_exo, this);
            rootView = (FrameLayout) findViewById(R.id.root_view);
            // The Exo view is built in code and fills root_view. contentFrame is taken from it, so
            // resize-mode and ratio calls reach the Exo content frame.
            playerView = new ExoPlayerView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
            playerView.setFocusable(true);
            playerView.setUseArtwork(true);
            rootView.addView(playerView);
            contentFrame = (AspectRatioFrameLayout) playerView.getContentFrame();
            playerView.setSurfaceType(surfaceType);

        } else {
            LayoutInflater.from(context).inflate(R.layout.video_view_android, this);
            rootView = (FrameLayout) findViewById(R.id.root_view);
            // The native path leaves playerView null and takes the surface and the content frame
            // from the inflated layout.
            surfaceView = (ZSurfaceView) findViewById(R.id.surfView);
            contentFrame = (AspectRatioFrameLayout) findViewById(R.id.content_frame);
        }


        // The view has to be focusable to receive the key events that dispatchKeyEvent handles.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void setPlayer(final Player player) {
        // Setting the same player again returns early, so surfaces and listeners are not attached
        // twice.
        if (this.player == player)
            return;

        i.b(getClass().getSimpleName(), "setPlayer ", player);

        this.player = player;
        // A null player only clears the field; nothing already attached to the views or the
        // controller is detached here.
        if (player == null)
            return;

        if (PlayerFactory.exoSupported) {
            playerView.setPlayer((SimpleExoPlayer) player.getPlayerInstance());

            // This uses the same attach choice as setSurfaceType: a texture view is sized through
            // attachViewWithSize, and a SurfaceView is given directly to SimpleExoPlayer.
            if (playerView.getVideoSurfaceView() != null) {
                if (playerView.getVideoSurfaceView() instanceof AspectRatioTextureView) {
                    player.attachViewWithSize(getContext(), playerView.getContentFrame(), 0, R.id.sdk_texture_view);
                } else {
                    ((SimpleExoPlayer) player.getPlayerInstance()).setVideoSurfaceView((SurfaceView) playerView.getVideoSurfaceView());
                }
            }
        } else {
            player.setSurfaceView(surfaceView);

            // For the native player, subtitles are drawn by this TextView through the listener
            // created below.
            subtitleView = (TextView) findViewById(R.id.offLine_subtitleText);

            player.setSubtitleListener(createSubtitleListener());
        }

        // Both paths register the inherited event listener and, when a controller exists, give it
        // the same player.
        player.setEventListener(listener);

        if (controller != null)
            controller.setPlayer(player);
    }

    private SubtitleListener createSubtitleListener() {
        return new SubtitleListener() {
            @Override
            public void onCue(SubtitleCue subtitle) {
                // Each callback returns early when subtitleView is null, as when the layout lacks
                // that view.
                if (subtitleView == null) {
                    return;
                }
                // A null cue hides the view but keeps the old text. A cue's text is parsed as
                // HTML, so its markup is rendered as styling.
                if (subtitle == null) {
                    subtitleView.setVisibility(INVISIBLE);
                } else {
                    subtitleView.setText(Html.fromHtml(subtitle.text));
                    subtitleView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFinished() {
                if (subtitleView == null) {
                    return;
                }
                // When subtitles finish, the text is cleared as well as hidden.
                subtitleView.setText("");
                subtitleView.setVisibility(INVISIBLE);
            }
        };
    }

    @Override
    public Bitmap getCurrentFrame() {
        return playerView != null ? playerView.getCurrentFrame() : null;
    }

    @Override
    public void setVideoThumb(Bitmap thumb) {
        if (playerView != null) {
            // The thumbnail becomes the Exo view's default artwork, which setUseArtwork(true) in
            // initViews lets it show.
            playerView.setDefaultArtwork(thumb);
        }
    }

    @Override
    public void setResizeMode(int resizeMode) {
        if (playerView != null) {
            playerView.setResizeMode(resizeMode);
        }
    }

    public int getResizeMode() {
        // Falls back to RESIZE_MODE_FIT when there is no content frame.
        return contentFrame != null ? contentFrame.getResizeMode() : AspectRatioFrameLayout.RESIZE_MODE_FIT;
    }

    /** The width/height ratio the video frame keeps: set before playback, then the video's own once its size is known. */
    public float getVideoRatio() {
        return videoRatio;
    }

    public void setVideoRatio(float ratio) {
        // The ratio is stored even without a content frame, so getVideoRatio returns it either
        // way.
        videoRatio = ratio;
        if (contentFrame != null) {
            contentFrame.setAspectRatio(ratio);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // A zero height leaves the previous ratio in place and avoids a division by zero. Example:
        // 1440x1080 with a pixel ratio of 4/3 gives 1440 * 1.333 / 1080 ≈ 1.78. Unlike
        // setVideoRatio, this only stores the value and does not pass it to contentFrame here.
        if (height > 0) {
            videoRatio = width * pixelWidthHeightRatio / height;
        }
    }
}
