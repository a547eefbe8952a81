package com.dorrivo.listener;

import com.dorrivo.model.AdObject;
import com.dorrivo.model.ads.AdsPayload;

/**
 * Dorrivo rewards arrive as AdsPayload, while the other networks deliver an AdObject.
 */
public interface RewardAdListener
{
	public void onDorrivoVideoRewardShow(AdsPayload adsPayload);

	public void onGoogleVideoRewardShow(AdObject adObject);

	public void onFacebookVideoRewardShow(AdObject adObject);

	public void onInMobiVideoRewardShow(AdObject adObject);

	public void onEmptyAdsToShow();
}
