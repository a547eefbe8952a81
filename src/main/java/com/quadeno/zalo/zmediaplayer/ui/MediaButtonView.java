/*
 * TextView whose typeface is loaded from a font file in the app's assets at construction. Both
 * constructors pass through the two-argument one, so every instance gets this font.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.util.FontUtils;

public class MediaButtonView extends TextView{
    public MediaButtonView(Context context) {
        this(context, null);
    }

    public MediaButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.loadFromAssets(getContext(), "fonts/google-material-font-v2.2.0.1.original.ttf"));
    }
}
