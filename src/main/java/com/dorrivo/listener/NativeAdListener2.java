package com.dorrivo.listener;

import com.dorrivo.model.AdObject;
import com.dorrivo.model.AdsConfig;

/**
 * Dorrivo natives arrive as AdsConfig, while Facebook and InMobi deliver an AdObject.
 */
public interface NativeAdListener2
{
	public void onFacebookNativeShow(AdObject adObject);

	public void onInMobiNativeShow(AdObject adObject);

	public void onDorrivoNativeShow(AdsConfig adsConfig);

	public void onEmptyAdsToShow();
}
