package com.dorrivo.ads.partner;

/**
 * What a partner roll view reports to the roll that hosts it; each event is a no-op until overridden.
 */
public class ZAdsPartnerRollListener {
    public void onLoaded() {
    }

    public void onStarted() {
    }

    public void onFailed() {
    }

    public void onClicked() {
    }

    public void onCompleted() {
    }
}
