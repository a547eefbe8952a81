package com.dorrivo.ads.partner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The view of one video ad in a roll: loadAdsPartner fetches the ad, playAdsPartner plays it, and the events go to
 * mAdsPartnerListener.
 */
public abstract class ZAdsPartnerRollAbstract extends RelativeLayout {
    protected Context mAdsContext = null;
    protected ZAdsPartnerRollListener mAdsPartnerListener = null;

    public ZAdsPartnerRollAbstract(Context context) {
        super(context);
        this.mAdsContext = context;
    }

    public void setAdsPartnerListener(ZAdsPartnerRollListener listener) {
        this.mAdsPartnerListener = listener;
    }

    public void loadAdsPartner() {
    }

    public void playAdsPartner() {
    }

    public void pauseAdsPartner() {
    }

    public void resumeAdsPartner() {
    }

    public void dismissAdsPartner() {
    }
}
