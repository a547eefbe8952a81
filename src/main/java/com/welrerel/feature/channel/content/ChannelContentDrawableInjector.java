/*
 * Writes three placeholder drawables into a TabContentAdapter's fields, one setter each, so those
 * fields must be visible in this package.
 */
package com.welrerel.feature.channel.content;

import android.graphics.drawable.Drawable;

/**
 * Each value is stored as given, null included.
 */
public final class ChannelContentDrawableInjector {
    /**
     * The three setters are independent and may run in any order. A repeated call replaces the
     * drawable stored before.
     */
    public static void injectPlaceholderImage(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderImage = drawable;
    }

    public static void injectPlaceholderNoImage(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderNoImage = drawable;
    }

    public static void injectPlaceholderVideo(TabContentAdapter tabContentAdapter, Drawable drawable) {
        tabContentAdapter.placeholderVideo = drawable;
    }
}
