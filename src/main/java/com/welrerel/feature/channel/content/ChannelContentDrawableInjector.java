package com.welrerel.feature.channel.content;

import android.graphics.drawable.Drawable;

/**
 * The setters fill placeholderImage, placeholderNoImage and placeholderVideo in that order. Each
 * value is stored as given, null included.
 */
public final class ChannelContentDrawableInjector {
    public static void injectNormalIcon(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderImage = drawable;
    }

    public static void injectSelectedIcon(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderNoImage = drawable;
    }

    public static void injectPressedIcon(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderVideo = drawable;
    }
}
