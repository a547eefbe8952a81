package com.dorrivo.ads.partner;

/**
 * What a partner native ad reports; each event is a no-op until overridden.
 */
public class ZAdsPartnerNativeListener {
    public void onLoaded() {
    }

    public void onFailed() {
    }
}
