package com.dorrivo.ads.partner;

import android.content.Context;

import com.dorrivo.model.AdsConfig;

/**
 * A native ad of one partner network: loadAdsPartner fills mAdsNative with the ad's texts and images, and
 * haveAdsPartnerClick reports a click on it to the partner.
 */
public abstract class ZAdsPartnerNativeAbstract {
    protected Context mAdsContext = null;
    protected ZAdsPartnerNativeListener mAdsListener = null;
    protected AdsConfig mAdsNative = null;
    protected boolean mAdsIsLoaded = false;

    public void setAdsListener(ZAdsPartnerNativeListener listener) {
        this.mAdsListener = listener;
    }

    public AdsConfig getAdsNative() {
        return mAdsNative;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public abstract void loadAdsPartner();

    public abstract void haveAdsPartnerClick();

    public abstract void destroyAdsPartner();
}
