// Stand-in for the legacy Criteo publisher SDK (not served): an interstitial whose network has no ad here.
package com.criteo.view;

import android.app.Activity;

import com.criteo.Criteo;

public class CriteoInterstitialAd {
    private Criteo.OnCriteoAdListener listener;

    public CriteoInterstitialAd(Activity activity, int zoneId, Criteo.OnCriteoAdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        Criteo.answerNoAd(listener, Criteo.ADType.INTERSTITIAL);
    }

    public void displayAd() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        listener = null;
    }
}
