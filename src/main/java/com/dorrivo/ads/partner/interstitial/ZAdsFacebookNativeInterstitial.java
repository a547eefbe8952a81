/*
 * Wraps an Audience Network native ad as an interstitial behind the partner contract.
 * loadAdsPartner creates and requests the NativeAd, and its SDK listener turns callbacks into the
 * shared mAdsListener events and the mAdsIsLoaded flag. showAdsPartner hands the ad to the
 * ZAdsNetwork activity to render it. The ad counts as loaded only after its media has downloaded,
 * not when the SDK first reports a load. Calls run in the order load, show, destroy; destroy
 * releases the SDK object and clears the loaded flag so a later load starts fresh.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;
import android.content.Intent;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsNetwork;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public final class ZAdsFacebookNativeInterstitial extends ZAdsPartnerInterstitialAbstract {

    /*******************************
     * _________ CLASS MEMBERS ___________
     *******************************/

    private static final String TAG                 = "ZAdsFacebookNativeInterstitial";
    /**
     * Created on each load and released in destroyAdsPartner; showAdsPartner passes whatever is
     * held here, so it is null if show runs before load or after destroy.
     */
    private NativeAd            mFacebookNativeAd   = null;
    /**
     * Set once by the constructor; loadAdsPartner reads its adUnitId and bid.
     */
    private AdObject            mAdsData            = null;

    /*******************************
     * _________ CONSTRUCTS ___________
     *******************************/

    public ZAdsFacebookNativeInterstitial(Context context, AdObject adsObject) {
        try {

            // Init
            mAdsContext 	 = context;
            mAdsData   		 = adsObject;

        } catch (Exception ignored) {
        }
    }

    /*******************************
     * _________ FUNCTIONS CALLBACK ___________
     *******************************/

    @Override
    public void loadAdsPartner() {

        try {

            // Config Facebook Ads
            AudienceNetworkAds.initialize(mAdsContext);
            // partnerAdsId is the placement id. A null mAdsData throws here, and the outer catch
            // reports it to the listener as a load failure.
            mFacebookNativeAd = new NativeAd(mAdsContext, mAdsData.adUnitId);
            mFacebookNativeAd.setAdListener(new NativeAdListener() {

                // Loading completes here rather than in onAdLoaded: the flag and onLoaded fire
                // only once the media assets are downloaded.
                @Override
                public void onMediaDownloaded(Ad ad) {

                    try {

                        // Set flag
                        mAdsIsLoaded = true;

                        // Ads load success
                        if (mAdsListener != null)
                            mAdsListener.onLoaded();

                        Dorrivo.d(TAG, "onAdLoaded");

                    } catch (Exception e) {
                        try {
                            Dorrivo.e(TAG, "onAdLoaded", e);
                        } catch (Exception e2) {
                            Dorrivo.e(TAG, "onMediaDownloaded", e2);
                        }
                    }
                }

                @Override
                public void onError(Ad ad, AdError error) {

                    try {

                        // Ads load fail
                        if (mAdsListener != null && error != null) {
                            // The SDK's no-fill code maps to AD_NO_FILL_ERROR and every other code
                            // to AD_RENDER_ERROR; a failure is reported only when both a listener
                            // and an error object are present.
                            if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);

                            } else {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                            }
                        }

                        // Destroy
                        if (ad != null)
                            ad.destroy();

                        Dorrivo.e(TAG, "onError: " + error.getErrorMessage());

                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onError", e);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Only logs; the load is not treated as complete until onMediaDownloaded.
                    try {

                        Dorrivo.d(TAG, "onAdLoaded: OK wait for media downloaded");

                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdLoaded", e);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                    try {

                        // Ads user click
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }

                        Dorrivo.d(TAG, "onAdClicked");

                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdClicked", e);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                    try {

                        // SDK impressions are only logged here; the listener's impression event is
                        // sent from showAdsPartner instead.
                        Dorrivo.d(TAG, "onLoggingImpression");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onLoggingImpression", e);
                    }
                }
            });

            // Load ads
            if(mAdsData.bid != null && mAdsData.bid.length() != 0) {
                mFacebookNativeAd.loadAdFromBid(mAdsData.bid);
            } else {
                mFacebookNativeAd.loadAd();
            }

        } catch (Exception e) {
            try {
                Dorrivo.e(TAG, "loadAdsPartner", e);
                // Any exception while setting up or starting the load is reported as a render
                // failure, so the caller still gets a failure callback.
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            } catch (Exception e2) {
                Dorrivo.e(TAG, "loadAdsPartner", e2);
            }
        }
    }

    @Override
    public void showAdsPartner() {

        try {

            // Launch the network ads activity
            Intent adAction = new Intent(mAdsContext, ZAdsNetwork.class);
            // Android requires this flag to start an activity from a context that is not an
            // Activity, and mAdsContext need not be one.
            adAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Hand the native ad to the activity
            ZAdsNetwork.handleFacebook(mFacebookNativeAd);

            mAdsContext.startActivity(adAction);

            // Impression
            if (mAdsListener != null) {
                mAdsListener.onImpression();
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Pause and resume do no work for this ad type.
     */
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
            if (mFacebookNativeAd != null) {
                // Nulling the field after destroy means a repeated destroyAdsPartner call skips
                // the SDK destroy.
                mFacebookNativeAd.destroy();
                mFacebookNativeAd = null;
            }

            mAdsIsLoaded = false;

        } catch (Exception ignored) {
        }
    }
}
