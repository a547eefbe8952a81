/*
 * Sizes a frame layout from its width. Unless the height is already fixed exactly, the height is
 * derived from the given width divided by a width-to-height ratio, 16:9 by default or taken from
 * an XML attribute. Both sizes are then passed to FrameLayout as exact.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welrerel.R;

public class FixedWidthRatioFrameLayout extends FrameLayout {
  private float ratio = 16f / 9f;

  public FixedWidthRatioFrameLayout(Context context) {
    super(context);
    loadAttributes(null, 0);
  }

  public FixedWidthRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(attrs, 0);
  }

  public FixedWidthRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(attrs, defStyleAttr);
  }

  public float getRatio() {
    return ratio;
  }

  public void setRatio(float ratio) {
    // Skipping an unchanged ratio avoids a needless layout pass.
    if (ratio == this.ratio) return;
    this.ratio = ratio;
    requestLayout();
  }

  private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
    TypedArray a;
    a = getContext().obtainStyledAttributes(attrs, R.styleable.FixedWidthRatioFrameLayout, defStyleAttr, 0);
    // The current ratio is the fallback, so an unset attribute keeps 16:9.
    ratio = a.getFloat(0, ratio);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
      // Measure dimensions have been fixed, respect them.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // Else, calculate our height.
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // The ratio applies to the box inside the padding: width 1600 with no padding and ratio 16/9
      // gives height 900. A ratio of 0 makes the float division infinite, which Math.round turns
      // into Integer.MAX_VALUE.
      int height = Math.round((width - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom();
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }
}
