package com.dorrivo.ads.partner;

import com.dorrivo.util.AdConfig.AdErrorType;

/**
 * What a partner banner reports to the banner that hosts it; each event is a no-op until overridden.
 */
public class ZAdsPartnerBannerListener {
    public void onLoaded() {
    }

    public void onFailed(AdErrorType errorType) {
    }

    public void onImpression() {
    }

    public void onClicked() {
    }

    public void onInteracted() {
    }

    public void onClosed() {
    }

    /** The partner gives up its turn without an error: the next ad of the waterfall is tried. */
    public void onNext() {
    }
}
