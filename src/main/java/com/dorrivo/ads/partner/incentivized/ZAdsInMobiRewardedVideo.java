/*
 * Wraps an InMobi interstitial as a rewarded-video partner ad behind the shared partner
 * interstitial base. loadAdsPartner splits the ad unit id into an account id and a numeric
 * placement id, initialises the SDK with the account, optionally sets a location, and builds an
 * InMobiInterstitial. That ad's callback object turns SDK events into loaded, failed, clicked,
 * closed and rewarded calls on the inherited listener. The inherited loaded flag is set by those
 * callbacks and refreshed from the SDK by isAdsPartnerLoaded, and showAdsPartner depends on it, so
 * a load must come before a show.
 */
package com.dorrivo.ads.partner.incentivized;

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

public class ZAdsInMobiRewardedVideo extends ZAdsPartnerInterstitialAbstract {
    private static final String TAG = "ZAdsInMobiRewardedVideo";

    /**
     * Request data from the constructor: adUnitId, latitude and longitude are read at load time,
     * and destroyAdsPartner sets it to null.
     */
    private AdObject mAdsData = null;
    private InMobiInterstitial.InterstitialAdListener2 mListener = null;
    /**
     * Replaced by each loadAdsPartner run that passes validation. It is null before that and after
     * destroy, which makes isAdsPartnerLoaded return the cached flag unchanged and showAdsPartner
     * report a render error.
     */
    private InMobiInterstitial mRewardedVideoAd = null;

    /**
     * Only stores the context and data; no SDK work happens until loadAdsPartner.
     */
    public ZAdsInMobiRewardedVideo(Context mContext, AdObject mData) {
        try {
            mAdsContext = mContext;
            mAdsData = mData;
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsInMobiRewardedVideo", e);
        }
    }

    @Override
    public boolean isAdsPartnerLoaded() {
        try {
            if (mRewardedVideoAd != null)
                mAdsIsLoaded = mRewardedVideoAd.isReady();
        } catch (Exception e) {
            Dorrivo.e(TAG, "isAdsPartnerLoaded", e);
        }
        return mAdsIsLoaded;
    }

    @Override
    public void loadAdsPartner() {
        try {
            // An absent or empty ad unit id ends the load with a render error before any SDK call
            // is made.
            if (mAdsData == null || mAdsData.adUnitId == null || mAdsData.adUnitId.length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // Ad unit id has the form "<account id>/<placement id>"
            String[] ad_unit_id = mAdsData.adUnitId.split("/");
            // Exactly two slash-separated parts are required. For example, "abc/123" gives account
            // "abc" and placement "123". "abc", "a/b/c" and "abc/" (split drops the trailing empty
            // part, leaving one element) all fail with a render error.
            if (ad_unit_id == null || ad_unit_id.length != 2) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            String partner_account_id = ad_unit_id[0];
            String partner_placement_id = ad_unit_id[1];
            // The SDK is initialised with the account part on every load, using the shared
            // application context rather than the wrapper's own context.
            InMobiSdk.init(Dorrivo.SharedContext, partner_account_id);

            // A location is sent only when both coordinates are non-zero, so a point on the
            // equator or the prime meridian is never passed to the SDK.
            if (mAdsData != null && mAdsData.latitude != 0 && mAdsData.longitude != 0) {
                Location loc = new Location("vi");
                loc.setLatitude(mAdsData.latitude);
                loc.setLongitude(mAdsData.longitude);
                InMobiSdk.setLocation(loc);
            }

            long mPlacementId;
            try {
                // A non-numeric placement such as "12a" makes Long.valueOf throw. This inner catch
                // turns that into a render error, where the outer catch would only log it.
                mPlacementId = Long.valueOf(partner_placement_id);
            } catch (Exception e) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // -1 is rejected as a placement id; any other parsed value, including 0 or other
            // negatives, goes on to the SDK.
            if (mPlacementId == -1) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            mListener = new InMobiInterstitial.InterstitialAdListener2() {
                @Override
                public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
                    try {
                        // The flag is set before the readiness check, but onLoaded is forwarded
                        // only when the stored ad object also reports ready.
                        mAdsIsLoaded = true;
                        if (mAdsListener != null && mRewardedVideoAd != null && mRewardedVideoAd.isReady()) {
                            mAdsListener.onLoaded();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                    try {
                        mAdsIsLoaded = false;
                        // NO_FILL maps to the no-fill error type and every other status to a
                        // render error; the status message is logged afterwards.
                        if (status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                        } else {
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                        }
                        Dorrivo.e(TAG, status.getMessage());
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onError", e);
                    }
                }

                // Receipt, display, pre-display, display failure and leaving the app are not
                // forwarded to the listener.
                @Override
                public void onAdReceived(InMobiInterstitial interstitial) {

                }

                @Override
                public void onAdDisplayed(InMobiInterstitial interstitial) {

                }

                @Override
                public void onAdDisplayFailed(InMobiInterstitial interstitial) {

                }

                @Override
                public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> map) {
                    // Any interaction the SDK reports is forwarded as a click; the map contents
                    // are not read.
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdClicked", e);
                    }
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial interstitial) {

                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial interstitial) {

                }

                @Override
                public void onAdDismissed(InMobiInterstitial interstitial) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdDismissed", e);
                    }
                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
                    // Reward contents are ignored; the listener only learns that a reward was
                    // earned.
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onRewarded();
                        }
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdRewardActionCompleted", e);
                    }
                }
            };


            // The ad is built with the wrapper's own context and the new callback object, and load
            // starts the request whose outcome comes back through the callbacks above.
            mRewardedVideoAd = new InMobiInterstitial(mAdsContext, mPlacementId, mListener);
            mRewardedVideoAd.load();
        } catch (Exception e) {
            // An exception past the validation steps is only logged, so the listener hears nothing
            // in that case.
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // Show relies on the cached flag rather than isReady, so calling isAdsPartnerLoaded
            // first refreshes it from the SDK. Without a loaded ad, the listener gets a render
            // error.
            if (mRewardedVideoAd != null && mAdsIsLoaded) {
                mRewardedVideoAd.show();
            } else {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "showAdsPartner", e);
        }
    }

    /**
     * Pause and resume only log; nothing is passed to the SDK ad.
     */
    @Override
    public void pauseAdsPartner() {
        try {
            Dorrivo.d(TAG, "pauseAdsPartner");
        } catch (Exception e) {
            Dorrivo.e(TAG, "showAdsPartner", e);
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            Dorrivo.d(TAG, "resumeAdsPartner");
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // With the data gone, a later loadAdsPartner call stops at the first check. The SDK ad
            // object is dropped without any SDK-side teardown call.
            mAdsData = null;
            mAdsListener = null;
            mAdsIsLoaded = false;
            mRewardedVideoAd = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }
}
