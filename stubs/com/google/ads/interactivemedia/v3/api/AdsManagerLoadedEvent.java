// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): hands over the manager of loaded ads.
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
