package com.dorrivo.ads.partner;

import com.dorrivo.util.AdConfig.AdErrorType;

/**
 * What a partner interstitial or rewarded video reports; each event is a no-op until overridden.
 */
public class ZAdsPartnerInterstitialListener {
    public void onLoaded() {
    }

    public void onFailed(AdErrorType errorType) {
    }

    public void onImpression() {
    }

    public void onClicked() {
    }

    public void onClosed() {
    }

    public void onRewarded() {
    }
}
