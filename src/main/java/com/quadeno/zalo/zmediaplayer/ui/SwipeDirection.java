/*
 * Maps a swipe angle in degrees, with 0 pointing right and 90 up, to one of four 90-degree sectors
 * centred on each axis; any value outside the up, right and down ranges becomes left.
 */
package com.quadeno.zalo.zmediaplayer.ui;

public enum SwipeDirection {
    up, down, left, right;

    public static SwipeDirection fromAngle(double angle) {
        if (isInRange(angle, 45, 135)) {
            return SwipeDirection.up;
        } else if (isInRange(angle, 0, 45) || isInRange(angle, 315, 360)) {
            return SwipeDirection.right;
        } else if (isInRange(angle, 225, 315)) {
            return SwipeDirection.down;
        } else {
            return SwipeDirection.left;
        }
    }

    private static boolean isInRange(double angle, float init, float end) {
        return (angle >= init) && (angle < end);
    }
}
