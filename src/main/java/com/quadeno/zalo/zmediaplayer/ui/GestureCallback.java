/*
 * Receives the tap and swipe results that GestureHandler reports.
 */
package com.quadeno.zalo.zmediaplayer.ui;

public interface GestureCallback {
    void onTap();

    void onSwipe(SwipeDirection direction);
}
