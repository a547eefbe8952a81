/*
 * One show callback per video source, each given an AdsConfig, plus a callback for when no ads are
 * available.
 */
package com.dorrivo.listener;

import com.dorrivo.model.AdsConfig;

public interface VideoAdListener
{
	public void onFacebookVideoShow(AdsConfig adsConfig);

	public void onIMAVideoShow(AdsConfig adsConfig);

	public void onDorrivoVideoShow(AdsConfig adsConfig);

	public void onEmptyAdsToShow();
}
