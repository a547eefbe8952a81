// Stand-in for the legacy Smaato SOMA SDK (not served): an interstitial whose network has no ad here, so every
// load fails (onFailedToLoadAd) on the main thread and there is nothing to show.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
    private final AdSettings adSettings = new AdSettings();
    private InterstitialAdListener listener = null;

    public Interstitial(Context context) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToLoadAd();
            }
        });
    }

    public void show() {
    }

    public void destroy() {
        listener = null;
    }
}
