package com.welrerel.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view whose top padding the lists adjust per item (the top padding), keeping its other paddings.
 */
public class AdjustPaddingTextView extends AppCompatTextView {

    public AdjustPaddingTextView(Context context) {
        super(context);
    }

    public AdjustPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTopPadding() {
        return getPaddingTop();
    }

    public void setTopPadding(int topPadding) {
        if (topPadding != getPaddingTop()) setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
    }
}
