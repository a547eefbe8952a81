package com.dorrivo.listener;

import com.dorrivo.model.AdsConfig;

/**
 * Same signatures as the matching VideoAdListener methods, limited to the Dorrivo source.
 */
public interface DorrivoVideoListener
{
	public void onDorrivoVideoShow(AdsConfig adsConfig);

	public void onEmptyAdsToShow();
}
