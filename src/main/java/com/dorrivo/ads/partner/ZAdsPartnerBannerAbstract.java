package com.dorrivo.ads.partner;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrivo.listener.VastListener;

/**
 * A banner of one partner network: a view that loads its ad in loadAdsPartner and reports to mAdsListener.
 */
public abstract class ZAdsPartnerBannerAbstract extends RelativeLayout {
    protected Context mAdsContext = null;
    protected int mAdsWidth = 0;
    protected int mAdsHeight = 0;
    protected ZAdsPartnerBannerListener mAdsListener = null;
    /** The WebView that renders a template-built banner, when the partner uses one. */
    protected WebView mAdsWebView0 = null;
    /** The VAST events of a video banner, when the partner plays one. */
    protected VastListener mAdsVastListener = null;

    public ZAdsPartnerBannerAbstract(Context context) {
        super(context);
        this.mAdsContext = context;
    }

    public void setAdsListener(ZAdsPartnerBannerListener listener) {
        this.mAdsListener = listener;
    }

    public abstract void loadAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public abstract void destroyAdsPartner();
}
