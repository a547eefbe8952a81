/*
 * Sizes a frame layout from its height. Unless the width is already fixed exactly, the width is
 * derived from the given height and a width-to-height ratio, 16:9 by default or taken from an XML
 * attribute. Both sizes are then passed to FrameLayout as exact.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welrerel.R;

public class FixedHeightRatioFrameLayout extends FrameLayout {
  private float ratio = 16f / 9f;

  public FixedHeightRatioFrameLayout(Context context) {
    super(context);
    loadAttributes(null, 0);
  }

  public FixedHeightRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(attrs, 0);
  }

  public FixedHeightRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(attrs, defStyleAttr);
  }

  public void setRatio(float ratio) {
    // Skipping an unchanged ratio avoids a needless layout pass.
    if (ratio == this.ratio) return;
    this.ratio = ratio;
    requestLayout();
  }

  private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
    TypedArray a;
    a = getContext().obtainStyledAttributes(attrs, R.styleable.FixedHeightRatioFrameLayout, defStyleAttr, 0);
    // The current ratio is the fallback, so an unset attribute keeps 16:9.
    ratio = a.getFloat(0, ratio);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
      // Measure dimensions have been fixed, respect them.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // Else, calculate our width.
      int height = MeasureSpec.getSize(heightMeasureSpec);
      // The ratio applies to the box inside the padding: height 900 with no padding and ratio 16/9
      // gives width 1600. A height spec of size 0 gives a width of just the horizontal padding.
      int width = Math.round((height - getPaddingTop() - getPaddingBottom()) * ratio) + getPaddingLeft() + getPaddingRight();
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }
}
