/*
 * Wraps an Audience Network AdView as a partner banner view. The constructor stores the ad data
 * and builds a white root layout. loadAdsPartner initializes the SDK, creates the AdView for the
 * supported sizes, sizes this view and attaches a listener. It then loads either from a bid string
 * or normally, and nests the AdView in the root layout and the root in this view. Listener
 * callbacks report load, click and error events to mAdsListener. Pause and resume do nothing, and
 * destroy removes the views and releases the AdView.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.dorrivo.model.AdObject;
import com.dorrivo.ui.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public final class ZAdsFacebookGraphicBanner extends ZAdsPartnerBannerAbstract {
    private static final String TAG = "ZAdsFacebookGraphicBanner";
    private RelativeLayout mRootLayout = null;
    private AdView mAdsFacebookBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    private AdObject mAdsData = null;
    
    /**
     * Only stores values and builds the root layout, swallowing any exception. Loading starts in
     * loadAdsPartner.
     */
    public ZAdsFacebookGraphicBanner(Context context, ZAdsBannerSize size, int width, int height,
            AdObject data) {
        super(context);
        try {
            this.mAdsWidth = width;
            this.mAdsHeight = height;
            mAdsSize = size;
            mAdsData = data;
            mAdsData.adUnitId = data.adUnitId;
            
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
        	// Initialization uses mAdsContext, while the AdView is built with
        	// Dorrivo.SharedContext.
        	AudienceNetworkAds.initialize(this.mAdsContext);
        	
        	// Only MEDIUM_RECTANGLE and FULL_PAGE create an AdView, both 250 dp high. Any other
        	// size leaves it null, so the calls below throw and the outer catch reports a failed load.
        	if (this.mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
        		mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.adUnitId, AdSize.RECTANGLE_HEIGHT_250);
        	} else if (this.mAdsSize == ZAdsBannerSize.FULL_PAGE) {
        		mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.adUnitId, AdSize.RECTANGLE_HEIGHT_250);
        	}
        	  	
            // Fixed size is used only when both dimensions are positive. For example, 300x250
            // gives 300x250 params, while -1x250 keeps MATCH_PARENT in both directions.
            RelativeLayout.LayoutParams lParams =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            if ((mAdsWidth > 0) && (mAdsHeight > 0)) {
                lParams = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(lParams);

            AdListener adBannerViewListene = new AdListener() {
            	// Only logs, because the impression is already reported to the host in onAdLoaded.
            	@Override
            	public void onLoggingImpression(Ad ad) {
            		try {
            			Dorrivo.e(TAG, "onLoggingImpression");
            		} catch (Exception e) {
            		}
            	}
            	
				// A click is reported as both a click and an interaction, in that order.
				@Override
				public void onAdClicked(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                            mAdsListener.onInteracted();
                        }
                    }
                    catch (Exception e) {
                    }
				}

				// Loaded and impression are reported together when the ad arrives.
				@Override
				public void onAdLoaded(Ad ad) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    }
                    catch (Exception e) {
                    }
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					try {
						if (mAdsListener != null) {
							if (adError != null) {
								// Error code 1001 maps to no-fill, and every other code maps to a
								// render error.
								if (adError.getErrorCode() == 1001) {
									mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
								} else {
									mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
								}
							}
						}

						// The failed ad is destroyed here, but the mAdsFacebookBanner reference
						// remains set until destroyAdsPartner.
						if (ad != null) {
							ad.destroy();
						}
                        Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
                    } catch (Exception e) {
                    }
				}
            };
                           
            // The banner fills the width, wraps its height and is centered in the root layout.
            RelativeLayout.LayoutParams bannerLP =
                    new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            bannerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdsFacebookBanner.setLayoutParams(bannerLP);
            
            mAdsFacebookBanner.setAdListener(adBannerViewListene);
            // A non-empty bid string loads through loadAdFromBid, while a null or empty bid uses a
            // plain loadAd.
            if (mAdsData.bid != null && mAdsData.bid.length() != 0) {
                mAdsFacebookBanner.loadAdFromBid(mAdsData.bid);
            } else {
            	mAdsFacebookBanner.loadAd();
            }
            
            // Views are attached after the load call, so callbacks may arrive before the banner is
            // on screen.
            mRootLayout.addView(mAdsFacebookBanner, bannerLP);
            
            addView(mRootLayout);
        } catch (Exception ex) {
            // Any exception in loading, such as the null AdView for an unsupported size, is
            // reported as a render error.
            try {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pause and resume are left to the SDK view and do nothing here.
     */
    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    /**
     * Removes child views first, then destroys the AdView and clears references. The null check
     * means a second call only repeats removeAllViews.
     */
    @Override
    public void destroyAdsPartner() {
        try {
    		removeAllViews();
        	if (mAdsFacebookBanner != null) {
                mAdsFacebookBanner.destroy();     		
        		mAdsFacebookBanner = null;
        	}
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ex) {
        }
    }
}
