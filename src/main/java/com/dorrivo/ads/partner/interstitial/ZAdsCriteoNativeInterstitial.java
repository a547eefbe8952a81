/*
 * Loads a Criteo native ad and shows it by handing it to the ZAdsNetwork activity. loadAdsPartner
 * follows the same path as the graphic variant: it needs a current activity, initialises the SDK,
 * parses the ad unit id as an int placement and requests the ad. The request's listener sets the
 * inherited loaded flag and forwards loaded, failed and clicked events. showAdsPartner passes the
 * native ad object to ZAdsNetwork through a static call, starts that activity and reports the
 * impression, without reading the loaded flag.
 */
package com.dorrivo.ads.partner.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsNetwork;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.criteo.Criteo;
import com.criteo.view.CriteoNativeAd;

public final class ZAdsCriteoNativeInterstitial extends ZAdsPartnerInterstitialAbstract {
    private static final String TAG = "ZAdsCriteoNativeInterstitial";

    private AdObject mAdsData = null;
    /**
     * Set by loadAdsPartner and handed to ZAdsNetwork on show; nothing in this class clears it.
     */
    private CriteoNativeAd criteoNativeAd = null;

    public ZAdsCriteoNativeInterstitial(Context context, AdObject data) {
        try {
            mAdsContext = context;
            mAdsData = data;
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            Activity activity = ActivityHolder.getCurrentActivity();
            // Initialisation errors are swallowed so they never reach the outer catch; the
            // activity check below decides whether loading goes on.
            try {
                Criteo.initialize(activity);
            } catch (Exception ignored) {
            }
            // The native ad is built from an activity, so without a current one the load ends with
            // a render error.
            if (activity == null) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // The ad unit id must be a plain decimal int. A null or non-numeric id throws, and the
            // outer catch reports the failure to the listener.
            int mPlacementId = Integer.parseInt(mAdsData.adUnitId);
            Criteo.OnCriteoAdListener criteoListener = new Criteo.OnCriteoAdListener() {
                @Override
                public void onAdRequest(Criteo.ADType adType) {
                    try {
                        Dorrivo.d(TAG, "onAdRequest");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdRequest", e);
                    }
                }

                @Override
                public void onAdFetched(Criteo.ADType adType) {
                    try {
                        // The flag is set here, but showAdsPartner in this class does not check
                        // it; onLoaded is what tells the caller the ad is ready.
                        mAdsIsLoaded = true;
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                        }
                        Dorrivo.d(TAG, "onAdLoaded");
                    } catch (Exception e) {
                        try {
                            Dorrivo.e(TAG, "onAdLoaded", e);
                        } catch (Exception e1) {
                            Dorrivo.e(TAG, "onMediaDownloaded", e1);
                        }
                    }
                }

                @Override
                public void onAdRequestFailed(Criteo.ADType adType) {
                    try {
                        // Failure is forwarded only when the SDK supplies an ad type; with a null
                        // type it is just logged along with the ad unit id.
                        if (mAdsListener != null && adType != null) {
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                        }
                        Dorrivo.e(TAG, "onAdRequestFailed with ad unit " + mAdsData.adUnitId);
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdRequestFailed", e);
                    }
                }

                @Override
                public void onAdRequestFiltered(Criteo.ADType adType) {
                    try {
                        Dorrivo.d(TAG, "onAdRequestFiltered");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdRequestFiltered", e);
                    }
                }

                @Override
                public void onAdDisplayNoAd(Criteo.ADType adType) {
                    try {
                        if (mAdsListener != null && adType != null) {
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                        }
                        Dorrivo.e(TAG, "onAdDisplayNoAd with ad unit " + mAdsData.adUnitId);
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdDisplayNoAd", e);
                    }
                }

                @Override
                public void onAdDisplayed(Criteo.ADType adType) {

                }

                @Override
                public void onAdClicked(Criteo.ADType adType) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdClicked", e);
                    }
                }

                @Override
                public void onAdClosed(Criteo.ADType adType) {
                    try {
                        Dorrivo.d(TAG, "onAdClosed");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdClosed", e);
                    }
                }
            };

            // The native ad is bound to the load-time activity, and requestAd starts the fetch
            // that is reported through the listener above.
            criteoNativeAd = new CriteoNativeAd(activity, mPlacementId, criteoListener);
            criteoNativeAd.requestAd();
        } catch (Exception e) {
            // Any load failure, including a null or non-numeric ad unit id, is logged and then
            // reported to the listener as a render error.
            Dorrivo.e(TAG, "loadAdsPartner", e);
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // The stored context need not be an activity, and starting an activity from a
            // non-activity context without FLAG_ACTIVITY_NEW_TASK throws.
            Intent intent = new Intent(mAdsContext, ZAdsNetwork.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The native ad is handed over before the activity starts. It is still null if no load
            // has run.
            ZAdsNetwork.handleCriteo(criteoNativeAd);
            mAdsContext.startActivity(intent);
            // The impression is reported once startActivity returns, not from an SDK callback. Any
            // exception skips it and is swallowed.
            if (mAdsListener != null) {
                mAdsListener.onImpression();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pause, resume and destroy are empty, so the native ad gets no lifecycle calls from this
     * class.
     */
    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    @Override
    public void destroyAdsPartner() {
    }
}
