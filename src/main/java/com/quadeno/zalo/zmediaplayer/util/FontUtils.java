/*
 * Loads a Typeface from a font file stored in the app's assets.
 */
package com.quadeno.zalo.zmediaplayer.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    /**
     * font is a path relative to the assets folder, such as a file name.
     */
    public static Typeface loadFromAssets(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }
}
