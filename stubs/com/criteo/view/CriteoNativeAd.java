// Stand-in for the legacy Criteo publisher SDK (not served): a native ad view whose network has no ad here.
package com.criteo.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.criteo.Criteo;

public class CriteoNativeAd extends FrameLayout {
    private final Criteo.OnCriteoAdListener listener;

    public CriteoNativeAd(Activity activity, int zoneId, Criteo.OnCriteoAdListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void requestAd() {
        Criteo.answerNoAd(listener, Criteo.ADType.NATIVE);
    }
}
