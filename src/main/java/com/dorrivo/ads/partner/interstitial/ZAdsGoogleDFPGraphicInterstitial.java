/*
 * Loads and shows a Google Ad Manager graphic interstitial through PublisherInterstitialAd, behind
 * the partner contract. The constructor stores the sound preference, content URL and targeting
 * bundle. loadAdsPartner turns these, plus the ad object's unit id and coordinates, into a
 * PublisherAdRequest. An SDK AdListener converts load, failure, leave-application and close events
 * into the shared mAdsListener calls and the mAdsIsLoaded flag. showAdsPartner displays the
 * interstitial and reports an impression, and destroyAdsPartner drops the interstitial reference
 * and clears the flag.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public final class ZAdsGoogleDFPGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {

    /*******************************
     * _________ CLASS MEMBERS ___________
     *******************************/

    private static final String         TAG            		    = "ZAdsGoogleDFPGraphicInterstitial";
    /**
     * Optional; when non-null it is passed to the request as the content URL.
     */
    private String                      mAdsContentUrl 	        = null;
    /**
     * Optional; each key whose string value is non-null becomes a request keyword.
     */
    private Bundle                      mAdsTargeting  	        = null;
    /**
     * When false, loadAdsPartner initializes MobileAds and mutes the app before building the
     * request.
     */
    private boolean                     mAdsSoundOn    	        = true;
    private AdObject                    mAdsData       	        = null;
    private PublisherInterstitialAd     mAdsInterstitial        = null;

    /*******************************
     * _________ CONSTRUCTS ___________
     *******************************/

    public ZAdsGoogleDFPGraphicInterstitial(Context context, boolean isSoundOn, AdObject adsObject, String contentUrl, Bundle targetings) {
        try {

            // Init
            mAdsContext 	 = context;
            mAdsData   		 = adsObject;
            mAdsSoundOn 	 = isSoundOn;
            mAdsContentUrl 	 = contentUrl;
            mAdsTargeting	 = targetings;

        } catch (Exception ignored) {
        }
    }

    /*******************************
     * _________ FUNCTIONS CALLBACK ___________
     *******************************/

    @Override
    public void loadAdsPartner() {

        try {

            // Start config environment
            if (!mAdsSoundOn) {
                try {
                    // Config Google DFP Ads
                    MobileAds.initialize(mAdsContext);
                    // Delete sound
                    MobileAds.setAppMuted(true);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "loadAdsPartner", e);
                }
            }

            // Get instance
            mAdsInterstitial = new PublisherInterstitialAd(mAdsContext);
            mAdsInterstitial.setAdUnitId(mAdsData.adUnitId);

            // Add listener
            AdListener mAdsListener = new AdListener() {

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    try {
                        if (ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener != null)
                            ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener.onClicked();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Set flag
                        mAdsIsLoaded = true;

                        // Ads load success
                        if (ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener != null)
                            ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener.onLoaded();

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        // Ads load fail
                        if (ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener != null) {
                            // Error code 3 is reported as AD_NO_FILL_ERROR; any other code becomes
                            // AD_RENDER_ERROR.
                            if (3 == errorCode) {
                                ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        }

                        Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdClosed() {
                    // Close is forwarded but mAdsIsLoaded is left unchanged; only
                    // destroyAdsPartner clears it.
                    super.onAdClosed();
                    // Event closed
                    if (ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener != null)
                        ZAdsGoogleDFPGraphicInterstitial.this.mAdsListener.onClosed();
                }
            };

            // Get event ads
            mAdsInterstitial.setAdListener(mAdsListener);

            // Build targeting
            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

            // Build target location
            if ((mAdsData != null) && (mAdsData.latitude != 0.0) && (mAdsData.longitude != 0.0)) {
                Location location = new Location("vi");
                location.setLatitude(mAdsData.latitude);
                location.setLongitude(mAdsData.longitude);
                adRequestBuilder.setLocation(location);
            }

            // Config Google DFP Ads
            try {

                // Content url
                if (null != mAdsContentUrl) {
                    adRequestBuilder.setContentUrl(mAdsContentUrl);
                }

                // Parameters targeting
                if (null != mAdsTargeting) {
                    for (String key : mAdsTargeting.keySet()) {
                        String value = mAdsTargeting.getString(key);
                        // A targeting entry with key "section" and value "news" becomes the
                        // keyword "section: news"; entries whose value is not a String are skipped
                        // because getString returns null for them.
                        if (value != null)
                            adRequestBuilder.addKeyword(key + ": " + value);
                    }
                }

            } catch (Exception ignored) {
            }

            PublisherAdRequest mAdsRequest = adRequestBuilder.build();

            // Load ads
            mAdsInterstitial.loadAd(mAdsRequest);

        } catch (Exception e) {
            // Outside the method's local scope, mAdsListener is the inherited partner listener
            // again, and any setup exception is reported to it as a render failure.
            Dorrivo.e(TAG, "loadAdsPartner", e);
            if (mAdsListener != null)
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
        }
    }

    @Override
    public void showAdsPartner() {

        try {

            // Without a prior load there is no interstitial and show does nothing. With one, show
            // is called whatever mAdsIsLoaded holds, and the impression is reported right after
            // that call.
            if (mAdsInterstitial != null) {
                // Show ads
                mAdsInterstitial.show();

                // Impression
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

            // Destroy ads
            mAdsInterstitial = null;
            mAdsIsLoaded     = false;

        } catch (Exception ignored) {
        }
    }
}
