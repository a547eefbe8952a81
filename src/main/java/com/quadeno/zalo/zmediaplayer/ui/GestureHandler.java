/*
 * Turns Android gesture detector callbacks into GestureCallback events: a confirmed single tap
 * becomes onTap, and a fling becomes onSwipe with a direction taken from the angle between its
 * start and end points. onDown records the latest down event, and onFling falls back to it.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    protected MotionEvent lastDownEvent = null;
    private GestureCallback listener;

    public GestureHandler(GestureCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        this.lastDownEvent = e;
        // Returning true consumes the down, which GestureDetector passes back for ACTION_DOWN so
        // the caller can keep receiving the gesture's later events.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener != null) {
            listener.onTap();
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downse, MotionEvent upevent, float velocityX, float velocityY) {
        if (downse == null) {
            // The detector can pass a null start event, so the last down seen by onDown is used
            // instead; if neither exists, no swipe is reported.
            downse = lastDownEvent;
        }
        if (downse != null && upevent != null) {
            float beginX = downse.getX();
            float beginY = downse.getY();
            float endX = upevent.getX();
            float endY = upevent.getY();
            SwipeDirection direction = getDirection(beginX, beginY, endX, endY);
            Log.d("GestureDetector", "" + beginX + "" + endX + "" + beginY + "" + endY);
            if (listener != null) {
                listener.onSwipe(direction);
            }
        }
        return false;
    }

    private SwipeDirection getDirection(float x1, float y1, float x2, float y2) {
        double angle = computeAngle(x1, y1, x2, y2);
        return SwipeDirection.fromAngle(angle);
    }

    private double computeAngle(float x1, float y1, float x2, float y2) {
        // The angle is in degrees, counter-clockwise from the positive x axis with screen y
        // flipped so that upward is 90; the two +180 shifts add 360 in total, and the modulo maps
        // atan2's range into [0, 360). Example: (0,100) to (0,0) gives atan2(100, 0) = 90°, then
        // 90 + 360 = 450, and 450 % 360 = 90, which is up.
        double rads = Math.atan2(y1 - y2, x2 - x1) + Math.PI;

        return (rads * 180 / Math.PI + 180) % 360;
    }

}
