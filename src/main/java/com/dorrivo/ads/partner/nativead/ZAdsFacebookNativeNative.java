/*
 * Satisfies the partner native contract without loading anything. loadAdsPartner immediately
 * reports failure to mAdsListener. The constructor, the other overrides and the Facebook
 * AdListener callbacks have empty bodies, so no ad from this class ever loads or emits events.
 */
package com.dorrivo.ads.partner.nativead;

import android.content.Context;

import com.dorrivo.ads.partner.ZAdsPartnerNativeAbstract;
import com.dorrivo.model.AdObject;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public final class ZAdsFacebookNativeNative extends ZAdsPartnerNativeAbstract
        implements AdListener {

    private final static String TAG = "ZAdsFacebookNativeNative";

    /**
     * Both arguments are ignored; no context or ad data is kept.
     */
    public ZAdsFacebookNativeNative(Context context, AdObject data) {
    }

    @Override
    public void loadAdsPartner() {
        // Fails on every call, letting the caller move on to another partner.
        try {
            if (mAdsListener != null) {
                mAdsListener.onFailed();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void haveAdsPartnerClick() {
    }

    @Override
    public void destroyAdsPartner() {
    }

    /**
     * Never triggered by this class, since it starts no Facebook ad load.
     */
    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
