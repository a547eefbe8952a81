/*
 * Drives an InMobi interstitial behind the partner contract. loadAdsPartner expects the ad
 * object's adUnitId to hold an API key and a numeric placement id separated by a single slash. It
 * initializes the SDK with the key, optionally sets a location, builds the InMobiInterstitial with
 * its listener and starts loading; each malformed or missing id instead ends in an AD_RENDER_ERROR
 * failure. The listener maps SDK events onto mAdsListener and keeps mAdsIsLoaded in step: it is
 * set when loading succeeds and cleared on dismiss or when the user leaves the app. showAdsPartner
 * only asks the SDK to show, and impressions come from the SDK's display callback.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;
import android.location.Location;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public final class ZAdsInMobiGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {

    /*******************************
     * _________ CLASS MEMBERS ___________
     *******************************/

    private static final String TAG              = "ZAdsInMobiGraphicInterstitial";
    /**
     * Set by the constructor; its adUnitId, latitude and longitude drive loadAdsPartner.
     */
    private AdObject            mAdsData         = null;

    /**
     * Built only after a successful parse in loadAdsPartner; it is null before that and after
     * destroyAdsPartner, and showAdsPartner then does nothing.
     */
    private InMobiInterstitial mAdsInterstitial = null;


    /*******************************
     * _________ CONSTRUCTS ___________
     *******************************/

    public ZAdsInMobiGraphicInterstitial(Context context, AdObject adsObject) {

        try {

            // Init
            mAdsContext	= context;
            mAdsData    = adsObject;


        } catch (Exception ignored) {
        }
    }

    /*******************************
     * _________ FUNCTIONS CALLBACK ___________
     *******************************/

    @Override
    public void loadAdsPartner() {
        try {

            // A null ad object, a null id or a zero-length id skips the SDK entirely and goes to
            // the failure in the outermost else branch.
            if (mAdsData != null && mAdsData.adUnitId != null && mAdsData.adUnitId.length() != 0) {

                // Check split: "<API key>/<placement id>"
                String[] parts = mAdsData.adUnitId.split("/");

                if (parts != null && parts.length == 2) {

                    String APIKey      = parts[0];
                    String mPlacementId = parts[1];

                    // Config API Key
                    InMobiSdk.init(Dorrivo.SharedContext, APIKey);

                    // Location
                    if ((mAdsData != null) && (mAdsData.latitude != 0.0) && (mAdsData.longitude != 0.0)) {
                        Location location = new Location("vi");
                        location.setLatitude(mAdsData.latitude);
                        location.setLongitude(mAdsData.longitude);
                        InMobiSdk.setLocation(location);
                    }

                    long placementId;
                    try {
                        // Long.valueOf throws on text such as "12a" or on values outside the long
                        // range; that case is reported as a render failure and loading stops here.
                        placementId = Long.valueOf(mPlacementId);
                    } catch (Exception e) {
                        if (mAdsListener != null)
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                        return;
                    }

                    // A parsed placement of -1 is rejected with a render failure instead of being
                    // loaded.
                    if (placementId == -1) {
                        if (mAdsListener != null)
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                    } else {

                        // Init
                        mAdsInterstitial = new InMobiInterstitial(Dorrivo.SharedContext, placementId, new
                                InMobiInterstitial.InterstitialAdListener2() {

                                    @Override
                                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                        try {
                                            if (mAdsListener != null) {
                                                // The NO_FILL status maps to AD_NO_FILL_ERROR; every
                                                // other status is reported as AD_RENDER_ERROR.
                                                if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                                                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);

                                                } else {
                                                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                                                }
                                            }
                                            Dorrivo.e(TAG, "onError: " + inMobiAdRequestStatus.getMessage());
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdReceived(InMobiInterstitial ad) {
                                        // Receiving the ad is only logged; the load counts as
                                        // complete in onAdLoadSucceeded.
                                        Dorrivo.e(TAG, "onAdReceived");
                                    }

                                    @Override
                                    public void onAdLoadSucceeded(InMobiInterstitial ad) {
                                        try {
                                            Dorrivo.e(TAG, "onAdLoadSucceeded");
                                            // The flag is set before onLoaded, so a listener that
                                            // checks it inside that callback already sees true.
                                            mAdsIsLoaded = true;

                                            // Ads load success
                                            if (mAdsListener != null) {
                                                mAdsListener.onLoaded();
                                            }

                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                        try {
                                            Dorrivo.e(TAG, "onAdRewardActionCompleted");
                                            // Do nothing
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                                        try {

                                            Dorrivo.e(TAG, "onAdDisplayFailed");

                                            // Event
                                            if (mAdsListener != null) {
                                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                                        try {
                                            Dorrivo.e(TAG, "onAdWillDisplay");
                                            // Do nothing
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdDisplayed(InMobiInterstitial ad) {
                                        try {
                                            Dorrivo.e(TAG, "onAdDisplayed");

                                            // Event
                                            if (mAdsListener != null) {
                                                mAdsListener.onImpression();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                        try {

                                            Dorrivo.e(TAG, "onAdInteraction");

                                            // Event
                                            if (mAdsListener != null) {
                                                mAdsListener.onClicked();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onAdDismissed(InMobiInterstitial ad) {
                                        try {

                                            Dorrivo.e(TAG, "onAdDismissed");

                                            // The flag is cleared before onClosed, so the
                                            // dismissed ad no longer counts as loaded when the
                                            // listener runs.
                                            mAdsIsLoaded = false;

                                            // Event
                                            if (mAdsListener != null) {
                                                mAdsListener.onClosed();
                                            }

                                        } catch (Exception ignored) {
                                        }
                                    }

                                    @Override
                                    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                                        try {

                                            Dorrivo.e(TAG, "onUserLeftApplication");

                                            mAdsIsLoaded = false;

                                        } catch (Exception ignored) {
                                        }
                                    }
                                });

                        mAdsInterstitial.load();
                    }

                } else {
                    if (mAdsListener != null)
                        mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                }

            } else {
                if (mAdsListener != null)
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

            }

        } catch (Exception e) {
            // Exceptions on this path are logged only; no failure is sent to mAdsListener from
            // here.
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // Show ads
            if (mAdsInterstitial != null) {
                // Show is requested whatever mAdsIsLoaded holds; the SDK's display callbacks
                // report the outcome.
                mAdsInterstitial.show();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "showAdsPartner", e);
        }
    }

    /**
     * Pause and resume only log and make no SDK call.
     */
    @Override
    public void pauseAdsPartner() {
        try {
            Dorrivo.e(TAG, "pauseAdsPartner");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            Dorrivo.e(TAG, "resumeAdsPartner");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroyAdsPartner() {

        try {

            // Destroy
            if (mAdsInterstitial != null) {
                mAdsInterstitial = null;
            }

            mAdsIsLoaded = false;

        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }
}
