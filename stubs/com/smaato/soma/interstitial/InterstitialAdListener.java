// Stand-in for the legacy Smaato SOMA SDK (not served): events of an interstitial.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();

    void onWillShow();
}
