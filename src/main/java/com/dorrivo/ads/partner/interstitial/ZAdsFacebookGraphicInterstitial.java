/*
 * Loads and shows an Audience Network interstitial through the shared partner interstitial base.
 * loadAdsPartner initialises the SDK, builds the interstitial from the ad unit id and attaches a
 * listener. That listener maps errors to no-fill or render failures and forwards load, click and
 * dismiss events to the inherited listener. The ad is then loaded either from a bid string or by a
 * plain request. showAdsPartner shows whenever an interstitial object exists and reports the
 * impression itself, and destroyAdsPartner destroys the SDK object and clears the loaded flag.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public final class ZAdsFacebookGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
    private static final String TAG = "ZAdsFacebookGraphicInterstitial";

    private AdObject mAdsData = null;
    /**
     * Created on every load and destroyed by destroyAdsPartner.
     */
    private InterstitialAd mAdsInterstitial = null;

    public ZAdsFacebookGraphicInterstitial(Context context, AdObject data) {
        try {
            mAdsContext = context;
            mAdsData = data;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            AudienceNetworkAds.initialize(mAdsContext);
            // A null data object throws on this line, and the outer catch swallows it, so the
            // listener hears nothing.
            mAdsInterstitial = new InterstitialAd(mAdsContext, mAdsData.adUnitId);
            InterstitialAdListener criteoListener = new InterstitialAdListener() {
                @Override
                public void onLoggingImpression(Ad ad) {
                    // The SDK's own impression event is only logged; showAdsPartner reports the
                    // impression instead.
                    try {
                        Dorrivo.e(TAG, "onLoggingImpression");
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        // A failure reaches the listener only when the error object is non-null;
                        // the failed ad object is destroyed afterwards.
                        if (mAdsListener != null && adError != null) {
                            // 1001: no fill
                            if (adError.getErrorCode() == 1001) {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        }
                        if (ad != null) {
                            ad.destroy();
                        }
                        Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        // showAdsPartner checks only that the object exists, so this flag is not
                        // read in this class; destroy resets it.
                        mAdsIsLoaded = true;
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception ignored) {
                    }
                }
            };

            mAdsInterstitial.setAdListener(criteoListener);
            // A non-empty bid string loads the ad from that bid; a null or empty bid falls back to
            // a regular request for the ad unit.
            if (mAdsData.bid != null && mAdsData.bid.length() != 0) {
                mAdsInterstitial.loadAdFromBid(mAdsData.bid);
            } else {
                mAdsInterstitial.loadAd();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // Show is tried as soon as an interstitial object exists, whether or not it has
            // loaded, and the impression is reported right after show returns.
            if (mAdsInterstitial != null) {
                mAdsInterstitial.show();
                if (mAdsListener != null) {
                    mAdsListener.onImpression();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    @Override
    public void destroyAdsPartner() {
        try {
            if (mAdsInterstitial != null) {
                // The SDK object is destroyed before the reference is dropped, and the flag is
                // cleared even when no interstitial existed.
                mAdsInterstitial.destroy();
                mAdsInterstitial = null;
            }
            mAdsIsLoaded = false;
        } catch (Exception ignored) {
        }
    }
}
