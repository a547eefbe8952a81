// Stand-in for the legacy Criteo publisher SDK (not served): initialization and the ad listener.
package com.criteo;

import android.app.Activity;

public final class Criteo {
    public enum ADType {
        BANNER, INTERSTITIAL, NATIVE
    }

    public interface OnCriteoAdListener {
        void onAdRequest(ADType adType);

        void onAdFetched(ADType adType);

        void onAdDisplayNoAd(ADType adType);

        void onAdDisplayed(ADType adType);

        void onAdClicked(ADType adType);

        void onAdRequestFailed(ADType adType);

        void onAdRequestFiltered(ADType adType);

        void onAdClosed(ADType adType);
    }

    private static boolean initialized = false;

    private Criteo() {
    }

    public static void initialize(Activity activity) {
        initialized = activity != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The network has no ad here: a request is announced, then answered with no ad, on the main thread.
     */
    public static void answerNoAd(final OnCriteoAdListener listener, final ADType type) {
        if (listener == null)
            return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdRequest(type);
                listener.onAdDisplayNoAd(type);
            }
        });
    }
}
