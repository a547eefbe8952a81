/*
 * Reads the screen size and density from the context's display metrics.
 */
package com.dorrivo.util;

import android.content.Context;

/**
 * The screen's size in pixels, and pixels to dp.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The inverse of ActivityHolder.dpToPx, but without rounding: 300 px at density 2.0 gives
     * 150.0 dp.
     */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
