/*
 * Wraps a Criteo banner as a partner banner view. The constructor stores the ad data and builds a
 * white root layout. loadAdsPartner initializes Criteo with the current activity, sizes this view,
 * creates the banner, attaches a listener, requests and displays the ad, then nests the banner in
 * the root layout and the root in this view. The listener passes display, no-fill and click events
 * on to mAdsListener, and its other callbacks only log. Pause and resume only log, and destroy
 * drops references.
 */
package com.dorrivo.ads.partner.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.dorrivo.model.AdObject;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.ui.LayoutSizes;
import com.criteo.Criteo;
import com.criteo.Criteo.ADType;
import com.criteo.Criteo.OnCriteoAdListener;
import com.criteo.view.CriteoBannerAd;

public final class ZAdsCriteoGraphicBanner extends ZAdsPartnerBannerAbstract {
    private static final String TAG = "ZAdsCriteoGraphicBanner";
    private RelativeLayout mRootLayout = null;
    private CriteoBannerAd mAdBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    private AdObject mAdsData = null;

    /**
     * Only stores values and builds the root layout, swallowing any exception. No ad is requested
     * until loadAdsPartner runs.
     */
    public ZAdsCriteoGraphicBanner(Context context, ZAdsBannerSize size, int width, int height, AdObject data) {
        super(context);
        try {
            this.mAdsWidth = width;
            this.mAdsHeight = height;
            mAdsSize = size;
            mAdsData = data;
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // The same activity is used for both SDK initialization and the banner constructor.
            Activity activity = ActivityHolder.getCurrentActivity();
            
            // An initialization exception is ignored, so control still reaches the null-activity
            // check.
            try {
            	Criteo.initialize(activity);
			} catch (Exception e) {
			}
            // With no current activity and a listener present, this reports a render error and
            // returns before any view is built.
            if(activity == null && mAdsListener != null) {
            	mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            	return;
            }
 
            RelativeLayout.LayoutParams lParams =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // Fixed size is used only when both dimensions are positive. For example, 320x50 gives
            // 320x50 params, while 0x50 keeps MATCH_PARENT in both directions.
            if ((mAdsWidth > 0) && (mAdsHeight > 0)) {
                lParams = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(lParams);

            mAdBanner = new CriteoBannerAd(activity);
            
        	OnCriteoAdListener adListener = new OnCriteoAdListener() {

				@Override
				public void onAdRequest(ADType adType) {
					try {
						Dorrivo.d(TAG, "onAdRequest");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdRequest", e);
					}
				}

				@Override
				public void onAdFetched(ADType adType) {
					try {
						Dorrivo.d(TAG, "onAdFetched");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdFetched", e);
					}
				}

				// No ad to display is the only callback that reports a no-fill failure.
				@Override
				public void onAdDisplayNoAd(ADType adType) {
					try {
						if (mAdsListener != null) {
							mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
						}
						Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdDisplayNoAd", e);
					}	
				}

				// Loaded and impression are both reported at display time, in that order.
				@Override
				public void onAdDisplayed(ADType adType) {
					try {
						if (mAdsListener != null) {
							mAdsListener.onLoaded();
							mAdsListener.onImpression();
						}
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdDisplayNoAd", e);
					}
					
				}

				// Clicks are forwarded as onClicked only.
				@Override
				public void onAdClicked(ADType adType) {
					try {
						if (mAdsListener != null) {
							mAdsListener.onClicked();
						}
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdClicked", e);
					}	
				}

				// Only logs the ad unit, so the host listener receives nothing from this callback.
				@Override
				public void onAdRequestFailed(ADType adType) {
					try {
						Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdRequestFailed", e);
					}
				}

				@Override
				public void onAdRequestFiltered(ADType adType) {
					try {
						Dorrivo.d(TAG, "onAdRequestFiltered");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdRequestFiltered", e);
					}	
				}

				@Override
				public void onAdClosed(ADType adType) {
					try {
						Dorrivo.d(TAG, "onAdClosed");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdClosed", e);
					}
				}
			};
			
			// The ad unit id must parse as an int. A non-numeric id throws here, and the outer
			// catch reports a render error, with no view added.
			int adUnitNumber = Integer.parseInt(mAdsData.adUnitId);
			// The banner is initialized with the listener before it requests and displays, so
			// request and display events reach the callbacks above.
			mAdBanner.OnCriteoAdInitialization(activity, adUnitNumber, adListener);
			mAdBanner.requestAd();
			mAdBanner.displayAd();
            // The banner fills the width, wraps its height and is centered in the root layout.
            RelativeLayout.LayoutParams bannerLP =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            bannerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdBanner.setLayoutParams(bannerLP);
            mRootLayout.addView(mAdBanner, bannerLP);

            // The root is attached to this view only after the ad request has started.
            addView(mRootLayout);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAdsPartner", ex);
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    /**
     * Pause and resume only write a debug log.
     */
    @Override
    public void pauseAdsPartner() {
        try {
            Dorrivo.d(TAG, "pauseAdsPartner");
        } catch (Exception ex) {
            Dorrivo.d(TAG, "pauseAdsPartner", ex);
        }
    }

    @Override
    public void resumeAdsPartner() {
        try {
            Dorrivo.d(TAG, "resumeAdsPartner");
        } catch (Exception ex) {
            Dorrivo.d(TAG, "resumeAdsPartner", ex);
        }
    }

    /**
     * Clears references without removing child views or releasing the Criteo banner.
     */
    @Override
    public void destroyAdsPartner() {
        try {
            mAdBanner = null;
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ex) {
        }
    }
}
