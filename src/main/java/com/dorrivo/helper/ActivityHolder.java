package com.dorrivo.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The SDK's small helpers: the activity in front (followed through the application's activity callbacks from
 * Dorrivo.initSdk on), dp to px, and text checks.
 */
public final class ActivityHolder {
    private static WeakReference<Activity> current = null;
    private static Application registered = null;

    private ActivityHolder() {
    }

    /**
     * The resumed activity, or null when none is known yet.
     */
    public static Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    /**
     * Follows the activities of the application that the context belongs to; an activity context is the one in
     * front until another resumes.
     */
    public static synchronized void init(Context context) {
        if (context instanceof Activity)
            current = new WeakReference<>((Activity) context);
        Context app = context == null ? null : context.getApplicationContext();
        if (!(app instanceof Application) || registered == app)
            return;
        registered = (Application) app;
        registered.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
                current = new WeakReference<>(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
                if (current != null && current.get() == activity)
                    current = null;
            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.trim().length() == 0)
            return false;
        for (char c : text.trim().toCharArray()) {
            if (!Character.isDigit(c))
                return false;
        }
        return true;
    }

    /**
     * Seconds of a VAST duration (HH:MM:SS or HH:MM:SS.mmm); 0 when it can't be read.
     */
    public static int parseDuration(String duration) {
        if (duration == null)
            return 0;
        String[] parts = duration.trim().split(":");
        if (parts.length != 3)
            return 0;
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
                    + (int) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
