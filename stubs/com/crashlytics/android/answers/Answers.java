// Stand-in for the Answers analytics service (Crashlytics, not served): events go to the log, nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", event.toString());
    }
}
