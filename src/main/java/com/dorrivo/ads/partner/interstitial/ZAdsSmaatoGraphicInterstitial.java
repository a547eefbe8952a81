/*
 * Adapts a Smaato interstitial to the partner interstitial contract. loadAdsPartner checks and
 * parses the ad unit id, configures a new Interstitial and starts an asynchronous load. The SDK
 * listener then forwards ready, click, close and no-fill events to mAdsListener. showAdsPartner
 * displays the ad, and destroyAdsPartner releases the SDK object and clears mAdsIsLoaded. Most
 * methods swallow exceptions, so problems reach the caller only through listener callbacks.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public final class ZAdsSmaatoGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {

    private final static String TAG = "ZAdsSmaatoGraphicInterstitial";

    /**
     * The ad configuration given at construction; loadAdsPartner reads only its adUnitId.
     */
    private AdObject mAdsData = null;
    /**
     * Created anew on each loadAdsPartner call that passes validation, and set back to null by
     * destroyAdsPartner.
     */
    private Interstitial mAdsInterstitial = null;

    public ZAdsSmaatoGraphicInterstitial(Context context, AdObject data) {
        try {
            mAdsContext = context;
            mAdsData = data;
        } catch (Exception e) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // A missing or empty ad unit id fails at once as a render error, before any SDK object
            // is created.
            if (mAdsData == null || mAdsData.adUnitId == null
                    || mAdsData.adUnitId.length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // Expected format: "<publisher>/<adspace>"
            final String[] properties = mAdsData.adUnitId.split("/");

            // Exactly two parts are required. "1/2/3" gives three and fails. "123/" gives only
            // one, because split drops trailing empty strings.
            if (properties == null || properties.length != 2) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            final String _publisher = properties[0];
            final String _adSpace = properties[1];
            // -1 acts as a sentinel: it survives when parsing throws, so the range check below
            // rejects the id.
            long publisherID = -1;
            long adspaceID = -1;
            try {
                publisherID = Long.valueOf(_publisher);
                adspaceID = Long.valueOf(_adSpace);
            } catch (Exception ex) {
                Dorrivo.e(TAG, "loadAdsPartner", ex);
            }

            // Catches both unparsable parts and explicit negatives. For example, "1100/1300"
            // passes, while "12/-5" gives an adspace id of -5 and fails.
            if (publisherID < 0 || adspaceID < 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            mAdsInterstitial = new Interstitial(mAdsContext);
            mAdsInterstitial.getAdSettings().setPublisherId(publisherID);
            mAdsInterstitial.getAdSettings().setAdspaceId(adspaceID);

            mAdsInterstitial.setInterstitialAdListener(new InterstitialAdListener() {

                @Override
                public void onReadyToShow() {
                    try {
                        // Sets the loaded flag before notifying, so a listener that checks it
                        // inside onLoaded sees true.
                        mAdsIsLoaded = true;
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onWillOpenLandingPage() {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onWillClose() {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }

                // Reported as no-fill rather than a render error, which separates an empty auction
                // from bad configuration.
                @Override
                public void onFailedToLoadAd() {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
                        }

                        if (mAdsInterstitial != null) {
                            mAdsInterstitial.destroy();
                        }
                        Dorrivo.e(TAG, "onFailedToLoadAd");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onWillShow() {
                }

            });

            mAdsInterstitial.asyncLoadNewBanner();
        } catch (Exception e) {
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            // Does nothing if loadAdsPartner never created the interstitial or destroyAdsPartner
            // already cleared it.
            if (mAdsInterstitial != null) {
                mAdsInterstitial.show();
                if (mAdsListener != null) {
                    // The impression is reported right after show() returns, not from an SDK
                    // callback.
                    mAdsListener.onImpression();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            if (mAdsInterstitial != null) {
                mAdsInterstitial.destroy();
                mAdsInterstitial = null;
            }
            // Cleared even when no interstitial exists, so the adapter always ends up in the
            // not-loaded state.
            mAdsIsLoaded = false;
        } catch (Exception e) {
        }
    }

    /**
     * Both lifecycle hooks are no-ops for this partner.
     */
    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }
}
