// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): requests ads; the ad network has no ad here, so each request ends in an error event on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent event = new AdErrorEvent("No ads");
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners))
                    listener.onAdError(event);
            }
        });
    }
}
