/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that keeps a set width/height ratio (resize mode 0 = fit). */
public final class AspectRatioFrameLayout extends FrameLayout {
  public static final int RESIZE_MODE_FIT = 0;
  public static final int RESIZE_MODE_FIXED_WIDTH = 1;
  public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
  public static final int RESIZE_MODE_FILL = 3;
  public static final int RESIZE_MODE_ZOOM = 4;
  private float videoAspectRatio;
  private int resizeMode;

  public AspectRatioFrameLayout(Context context) {
    this(context, null);
  }

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAspectRatio(float widthHeightRatio) {
    if (videoAspectRatio != widthHeightRatio) {
      videoAspectRatio = widthHeightRatio;
      requestLayout();
    }
  }

  public float getAspectRatio() {
    return videoAspectRatio;
  }

  public void setResizeMode(int resizeMode) {
    if (this.resizeMode != resizeMode) {
      this.resizeMode = resizeMode;
      requestLayout();
    }
  }

  public int getResizeMode() {
    return resizeMode;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (resizeMode == RESIZE_MODE_FILL || videoAspectRatio <= 0) return;
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    if (width == 0 || height == 0) return;
    float viewAspectRatio = (float) width / height;
    // Zoom mode falls into the else branch and always sets the width from the height, unlike
    // ExoPlayer, which in zoom mode enlarges whichever side makes the content cover the view.
    if (resizeMode == RESIZE_MODE_FIXED_WIDTH || (resizeMode == RESIZE_MODE_FIT && videoAspectRatio > viewAspectRatio)) {
      height = (int) (width / videoAspectRatio);
    } else {
      width = (int) (height * videoAspectRatio);
    }
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }
}
