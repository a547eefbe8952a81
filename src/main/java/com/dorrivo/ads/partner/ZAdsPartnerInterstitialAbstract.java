package com.dorrivo.ads.partner;

import android.content.Context;

/**
 * A full-screen ad (interstitial or rewarded video) of one partner network: loaded by loadAdsPartner, shown by
 * showAdsPartner, reporting to mAdsListener.
 */
public abstract class ZAdsPartnerInterstitialAbstract {
    protected Context mAdsContext = null;
    protected ZAdsPartnerInterstitialListener mAdsListener = null;
    protected boolean mAdsIsLoaded = false;

    public void setAdsListener(ZAdsPartnerInterstitialListener listener) {
        this.mAdsListener = listener;
    }

    /** Whether the ad is ready to show. */
    public boolean isAdsPartnerLoaded() {
        return mAdsIsLoaded;
    }

    public abstract void loadAdsPartner();

    public abstract void showAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public abstract void destroyAdsPartner();
}
