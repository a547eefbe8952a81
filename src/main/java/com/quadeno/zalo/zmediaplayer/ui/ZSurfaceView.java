/*
 * Keeps a SurfaceView's current SurfaceHolder available for the native player. Each constructor
 * registers the view as its own holder callback, so the holder is stored when the surface is
 * created or changed and set to null when it is destroyed. getInternalHolder therefore returns
 * null whenever no surface exists. onMeasure fits the view to the video's aspect ratio when both
 * video dimensions are positive, and otherwise uses default sizing.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quadeno.android.exoplayer2.util.i;

/**
 * SurfaceView used for the native player only, which holds the current surface holder
 *
 */
public class ZSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private String tag = "";

    public ZSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public ZSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public ZSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceHolder sh = getHolder();
        sh.addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With zero video dimensions, getDefaultSize gives the spec size for EXACTLY and AT_MOST
        // specs and 0 for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);


            // adjust size based on aspect ratio
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // When both sides are fixed, the side that is too long for the video ratio is
                // shrunk. Example: 1000x1000 for a 1920x1080 video gives 1920*1000 > 1000*1080, so
                // height = 1000*1080/1920 = 562 after integer division.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // When only the width is fixed, the height follows the ratio, unless it would
                // exceed an AT_MOST bound; then the bound's size is kept.
                int hight = width * videoHeight / videoWidth;
                if (heightSpecMode != MeasureSpec.AT_MOST || hight <= height) {
                    height = hight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                int wid = height * videoWidth / videoHeight;
                if (widthSpecMode != MeasureSpec.AT_MOST || wid <= width) {
                    width = wid;
                }
            } else {
                // When neither side is fixed, measuring starts from the video's own size and
                // scales down to fit any AT_MOST height bound and then any AT_MOST width bound.
                int wid = videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    wid = height * videoWidth / videoHeight;
                } else {
                    height = videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && wid > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = wid;
                }

            }
        }

        setMeasuredDimension(width, height);
    }
    /**
     * onMeasure fits the view to this video size only when both values are positive.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Holds the current surface holder; it is null before creation and after destruction.
     */
    private SurfaceHolder holder;


  @Override
    public void surfaceCreated(SurfaceHolder holder) {
        i.a(tag, new Object[]{});
        this.holder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        i.a(tag, new Object[]{});
        this.holder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        i.a(tag, new Object[]{});
        // Clearing the holder on destroy means getInternalHolder never returns a holder whose
        // surface is gone.
        this.holder = null;
    }
    public SurfaceHolder getInternalHolder() {
        return holder;
    }
}
