/*
 * Turns raw sensor angles into portrait and landscape switch events, which go to an
 * OrientationCallback only while the system auto-rotate setting is on. Each reading to
 * onOrientationChanged is compared with lastAngle to detect crossings of fixed thresholds. The
 * first valid reading seeds orientationState from the current configuration. orientationState and
 * lastAngle persist between readings, and nothing is reported until a callback is set and the
 * listener is enabled.
 */
package com.welrerel.app.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.OrientationEventListener;

public class AutoRotationListener extends OrientationEventListener {

    private static final String TAG = "com.welrerel.app.view.b";
    private OrientationCallback callback;
    /**
     * Holds a Configuration orientation constant; 0 means not yet seeded.
     */
    private int orientationState;
    private int lastAngle;
    private Context context;

    public AutoRotationListener(Context context) {
        super(context);
        this.context = context;
    }

    public interface OrientationCallback {
        void onOrientation(int orientation);
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        final ContentResolver resolver = context.getContentResolver();
        // Read on every reading, so toggling auto-rotate takes effect at once; it only gates the
        // callback, and state still follows the angle.
        boolean autoRotate = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

        if (orientationState == 0) {
            orientationState = context.getResources().getConfiguration().orientation;
            if (callback != null && autoRotate) {
                callback.onOrientation(orientationState);
            }
        }

        // landscape -> portrait
        if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
            // Switches to portrait when the angle drops through 10 degrees, or rises past 350 from
            // the 270 to 350 band; lastAngle 30 then angle 5 reports portrait.
            if ((lastAngle > 10 && angle <= 10)
                    || (lastAngle < 350 && lastAngle > 270 && angle >= 350)) {
                if (callback != null && autoRotate) {
                    callback.onOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
                orientationState = Configuration.ORIENTATION_PORTRAIT;
            }
        }

        // portrait -> landscape
        if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            // Switches to landscape when the angle rises past 90 while staying below 270, or falls
            // through 280 while staying above 180; lastAngle 80 then angle 95 reports landscape.
            if ((lastAngle < 90 && angle >= 90 && angle < 270)
                    || (lastAngle > 280 && angle <= 280 && angle > 180)) {
                if (callback != null && autoRotate) {
                    callback.onOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
                orientationState = Configuration.ORIENTATION_LANDSCAPE;
            }
        }

        // Stored after both checks so each threshold acts as a crossing between two consecutive
        // readings rather than a level.
        lastAngle = angle;

    }

    public void setOrientationCallback(OrientationCallback callback) {
        this.callback = callback;
    }
}
