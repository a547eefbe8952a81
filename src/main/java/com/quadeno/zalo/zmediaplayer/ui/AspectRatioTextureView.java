/*
 * A TextureView that shrinks its measured size to match a video width/height ratio and relays
 * surface texture events to one outside listener. Every constructor registers the view as its own
 * surface listener. Each event records its kind and texture, then is forwarded. Installing a new
 * listener while one is already set replays the last recorded event to the newcomer, so it learns
 * the current surface state. hasSurface tracks whether a texture is currently available.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AspectRatioTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Video width divided by height; zero means unknown and leaves the default measurement in
     * place.
     */
    private float videoAspectRatio;

    private SurfaceTextureListener surfaceListener;
    /**
     * -1 before any event, then 0 available, 1 size changed, 2 destroyed, 3 updated; read when a
     * listener is replaced, to replay the last event.
     */
    private int surfaceState = -1;
    private SurfaceTexture surfaceTexture;

    public AspectRatioTextureView(Context context) {
        super(context);
        init();
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because this class's own setSurfaceTextureListener only stores the
        // outside listener and never registers with TextureView.
        super.setSurfaceTextureListener(this);
    }

    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        // Skips the relayout when the ratio is unchanged.
        if (this.videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (videoAspectRatio == 0) {
            // not ready yet
            return;
        }

        float viewAspectRatio = (float) width / height;
        // Positive when the video is wider than the view, negative when taller; e.g. a 16/9
        // (1.778) video in a 1000x1000 view gives 0.778.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;

        // Within one percent the default measurement is kept, avoiding a remeasure over rounding.
        if (Math.abs(aspectDeformation) <= 0.01f) {
            // no need for change
            return;
        }

        if (aspectDeformation > 0) {
            // E.g. width 1000 with ratio 1.778 gives height 562.
            height = (int) (width / videoAspectRatio);
        } else {
            // E.g. a 0.5 ratio in a 1000x1000 view gives deformation -0.5, so width becomes 500
            // and height stays 1000.
            width = (int) (height * videoAspectRatio);
        }

        // Measures again with exact sizes, so the view keeps one dimension and takes the reduced
        // other.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        super.setSurfaceTexture(surfaceTexture);
        hasSurface = (surfaceTexture != null);
    }

    public boolean hasSurface;

    @Override
    public SurfaceTextureListener getSurfaceTextureListener() {
        return surfaceListener;
    }

    // when replacing an existing listener, replay the last surface event to the new one
    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // Replay happens only when replacing a non-null listener; the first listener set, or
        // clearing to null, gets no replay, and replayed sizes are passed as 0 rather than the
        // real ones.
        if (surfaceListener != null && listener != null) {
            switch (surfaceState) {
                case 0: //available
                    listener.onSurfaceTextureAvailable(surfaceTexture, 0, 0);
                    break;
                case 1: //size changed
                    listener.onSurfaceTextureSizeChanged(surfaceTexture, 0, 0);
                    break;
                case 2: //destroyed
                    listener.onSurfaceTextureDestroyed(surfaceTexture);
                    break;
                case 3: //updated
                    listener.onSurfaceTextureUpdated(surfaceTexture);
                    break;
            }
        }
        surfaceListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
        surfaceState = 0;
        hasSurface = true;
        this.surfaceTexture = surfaceTexture;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureAvailable(surfaceTexture, w, h);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
        surfaceState = 1;
        this.surfaceTexture = surfaceTexture;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureSizeChanged(surfaceTexture, w, h);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceState = 2;
        // The texture is kept even after destruction so a later replay of the destroyed event can
        // still pass it.
        this.surfaceTexture = surfaceTexture;
        hasSurface = false;
        if (surfaceListener != null) {
            return surfaceListener.onSurfaceTextureDestroyed(surfaceTexture);
        }
        // With no outside listener this returns false, which tells TextureView not to release the
        // texture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        surfaceState = 3;
        this.surfaceTexture = surfaceTexture;
        if (surfaceListener != null) {
            surfaceListener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }
}
