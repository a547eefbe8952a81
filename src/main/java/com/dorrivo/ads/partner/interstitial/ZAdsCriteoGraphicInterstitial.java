/*
 * Shows a Criteo graphic interstitial through the shared partner interstitial base. loadAdsPartner
 * needs a current activity from ActivityHolder, initialises the SDK with it, parses the ad unit id
 * as an int placement and requests an ad. The request's listener sets the inherited loaded flag
 * and forwards loaded, failed, clicked and closed events to the inherited listener. showAdsPartner
 * displays only after that flag is set and reports the impression itself. resumeAdsPartner and
 * destroyAdsPartner forward to the SDK view's lifecycle methods, and destroy also clears the flag.
 */
package com.dorrivo.ads.partner.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.criteo.Criteo;
import com.criteo.view.CriteoInterstitialAd;

public final class ZAdsCriteoGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
    private static final String TAG = "ZAdsCriteoGraphicInterstitial";

    private AdObject mAdsData = null;
    /**
     * Created by each loadAdsPartner run that reaches the constructor call, and released by
     * destroyAdsPartner.
     */
    private CriteoInterstitialAd mAdsInterstitial = null;

    public ZAdsCriteoGraphicInterstitial(Context context, AdObject data) {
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
            // The SDK view is built from an activity, so without a current one the load ends with
            // a render error.
            if (activity == null) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // The ad unit id must be a plain decimal int. A null or non-numeric id throws, and the
            // outer catch reports a render error to the listener.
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
                        // showAdsPartner checks this flag, so it must be set before a show can
                        // display anything; onLoaded is forwarded after it.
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
                    try {
                        Dorrivo.d(TAG, "onAdDisplayed");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdDisplayed", e);
                    }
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
                        mAdsIsLoaded = false;
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                        Dorrivo.d(TAG, "onAdClosed");
                    } catch (Exception e) {
                        Dorrivo.e(TAG, "onAdClosed", e);
                    }
                }
            };

            // The view is bound to the activity captured at load time, and requestAd starts the
            // fetch whose result arrives through the listener above.
            mAdsInterstitial = new CriteoInterstitialAd(activity, mPlacementId, criteoListener);
            mAdsInterstitial.requestAd();
        } catch (Exception e) {
            // Any failure while loading, including a null or non-numeric ad unit id, reaches the
            // listener as a render error before it is logged.
            try {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
                Dorrivo.e(TAG, "loadAdsPartner", e);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // The ad is only displayed once loaded. The impression is reported right after displayAd
            // returns, not from the SDK display callback.
            if (mAdsInterstitial != null && mAdsIsLoaded) {
                mAdsInterstitial.displayAd();
                if (mAdsListener != null) {
                    mAdsListener.onImpression();
                }
            } else if (mAdsListener != null) {
                // Showing before a load completes, or after close or destroy, reports a render
                // error.
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
        try {
            // Resume is forwarded only when a view exists, so before load or after destroy it does
            // nothing.
            if (mAdsInterstitial != null) {
                mAdsInterstitial.onResume();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            if (mAdsInterstitial != null) {
                // The SDK view is destroyed before the reference is dropped, and the flag is
                // cleared even when no view was ever created.
                mAdsInterstitial.onDestroy();
                mAdsInterstitial = null;
            }
            mAdsIsLoaded = false;
        } catch (Exception ignored) {
        }
    }
}
