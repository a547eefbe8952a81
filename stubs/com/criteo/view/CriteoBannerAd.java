// Stand-in for the legacy Criteo publisher SDK (not served): a banner view whose network has no ad here.
package com.criteo.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.criteo.Criteo;

public class CriteoBannerAd extends FrameLayout {
    private Criteo.OnCriteoAdListener listener = null;

    public CriteoBannerAd(Activity activity) {
        super(activity);
    }

    public void OnCriteoAdInitialization(Activity activity, int zoneId, Criteo.OnCriteoAdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        Criteo.answerNoAd(listener, Criteo.ADType.BANNER);
    }

    public void displayAd() {
    }
}
