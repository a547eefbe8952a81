/*
 * Adapts a Facebook RewardedVideoAd to the partner interstitial contract and relays SDK events to
 * the inherited mAdsListener. Construction only stores the context and AdObject, so loadAdsPartner
 * must run first. It creates the ad for adUnitId with a listener that maps errors to onFailed, a
 * load to onLoaded, and clicks, impressions, closing and completion to onClicked, onImpression,
 * onClosed and onRewarded. showAdsPartner plays the ad only after the SDK reports it loaded, and
 * isAdsPartnerLoaded refreshes the inherited mAdsIsLoaded flag from the SDK. destroyAdsPartner
 * clears the data and listener before destroying the ad.
 */
package com.dorrivo.ads.partner.incentivized;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class ZAdsFacebookRewardedVideo extends ZAdsPartnerInterstitialAbstract {
	private static final String TAG = "ZAdsFacebookRewardedVideo";

    private AdObject mAdsData = null;
    private RewardedVideoAd mRewardedVideoAd = null;
    private RewardedVideoAdListener mListener = null;

    public ZAdsFacebookRewardedVideo(Context context, AdObject ads) {
    	try {
    		mAdsContext = context;
    		mAdsData = ads;
	    }
	    catch (Exception e) {
	        Dorrivo.e(TAG, "ZAdsFacebookRewardedVideo", e);
	    }
	}
	
	@Override
	public void loadAdsPartner() {
		try {
			// A whitespace-only adUnitId fails with AD_RENDER_ERROR. A null mAdsData, as after
			// destroyAdsPartner, throws and is only logged, so no listener callback fires.
			if (mAdsData.adUnitId != null && mAdsData.adUnitId.trim().length() != 0) {
				mListener = new RewardedVideoAdListener() {

					@Override
					public void onError(Ad ad, AdError error) {
						try {
							if (mAdsListener != null && error != null) {
								// 1001: no fill
								if (error.getErrorCode() == 1001) {
									mAdsListener.onFailed(AdErrorType.AD_NO_FILL_ERROR);
								}
								else {
									mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
								}
							}
							
							// The failed ad is destroyed whether or not a listener is set.
							if (ad != null) {
								ad.destroy();
							}
							
							Dorrivo.e(TAG, "onError: " + error.getErrorMessage());
						}
						catch (Exception e) {
						}
					}
					
					@Override
					public void onAdLoaded(Ad ad) {
						try {
							// The flag is set on any load callback, but onLoaded fires only if the
							// SDK confirms isAdLoaded on the current instance.
							mAdsIsLoaded = true;
							if (mAdsListener != null && mRewardedVideoAd != null) {
								if (mRewardedVideoAd.isAdLoaded()) {
									mAdsListener.onLoaded();
								}
							}
						}
						catch (Exception e) {
							Dorrivo.e(TAG, "onAdLoaded", e);
						}
					}
					
					@Override
					public void onAdClicked(Ad ad) {
						try {
							if (mAdsListener != null) {
								mAdsListener.onClicked();
							}
						}
						catch (Exception e) {
							Dorrivo.e(TAG, "onAdClicked", e);
						}
					}
					
					@Override
					public void onLoggingImpression(Ad ad) {
						try {
							if (mAdsListener != null) {
								mAdsListener.onImpression();
							}
						}
						catch (Exception e) {
							Dorrivo.e(TAG, "onLoggingImpression", e);
						}
					}

					@Override
					public void onRewardedVideoClosed() {
						try {
							if (mAdsListener != null) {
								mAdsListener.onClosed();
							}
						}
						catch (Exception e) {
							Dorrivo.e(TAG, "onRewardedVideoClosed", e);
						}
					}

					@Override
					public void onRewardedVideoCompleted() {
						try {
							// The reward is reported on video completion, independently of
							// onClosed.
							if (mAdsListener != null) {
								mAdsListener.onRewarded();
							}
						}
						catch (Exception e) {
							Dorrivo.e(TAG, "onRewardedVideoCompleted", e);
						}
					}
				};

				mRewardedVideoAd = new RewardedVideoAd(mAdsContext, mAdsData.adUnitId);
				mRewardedVideoAd.setAdListener(mListener);
				
				// A non-empty bid string loads the bidded ad through loadAdFromBid; otherwise the
				// ad loads by placement id alone.
				if (mAdsData.bid != null && mAdsData.bid.length() != 0) {
					mRewardedVideoAd.loadAdFromBid(mAdsData.bid);
				}
				else {
					mRewardedVideoAd.loadAd();
				}
			}
			else {
				if (mAdsListener != null) {
					mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
            	}
			}
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "loadAdsPartner", e);
		}
	}
	
	@Override
	public void showAdsPartner() {
		try {
			// Calling show before a confirmed load, or after destroy, reports AD_RENDER_ERROR
			// instead of playing.
			if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
				mRewardedVideoAd.show();
			}
			else {
				if (mAdsListener != null) {
					mAdsListener.onFailed(AdErrorType.AD_RENDER_ERROR);
				}
			}
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "showAdsPartner", e);
		}
	}
	
	@Override
	public boolean isAdsPartnerLoaded() {
		try {
			if (mRewardedVideoAd != null) {
				// The flag follows the SDK's current answer, so it turns false again once the
				// loaded ad is no longer reported as loaded. With no ad object, the stored flag is
				// returned as is.
				mAdsIsLoaded = mRewardedVideoAd.isAdLoaded();
			}
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "isAdsPartnerLoaded", e);
		}
		
		return mAdsIsLoaded;
	}

	@Override
	public void pauseAdsPartner() {
		// Pause and resume only log; the SDK ad is left untouched.
		try {
			Dorrivo.d(TAG, "pauseAdsPartner");
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "showAdsPartner", e);
		}
	}

	@Override
	public void resumeAdsPartner() {
		try {
			Dorrivo.d(TAG, "resumeAdsPartner");
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "resumeAdsPartner", e);
		}
	}

	@Override
	public void destroyAdsPartner() {
		try {
			// The listener is cleared before the ad is destroyed, so SDK callbacks raised
			// afterwards reach no one.
			mAdsData = null;
			mAdsListener = null;
			mAdsIsLoaded = false;
			mRewardedVideoAd.destroy();
			mRewardedVideoAd = null;
		}
		catch (Exception e) {
			Dorrivo.e(TAG, "destroyAdsPartner", e);
		}
	}
}
