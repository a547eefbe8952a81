package com.dorrivo.listener;

import com.dorrivo.model.AdObject;
import com.dorrivo.model.ads.AdsEnvelope;

/**
 * One callback per banner source. Other networks get an AdObject, Dorrivo creatives get an
 * AdsEnvelope, and Facebook video gets an AdsConfig instead.
 */
public interface BannerAdListener
{
	public void onAdMobBannerShow(AdObject adObject);

	public void onDFPBannerShow(AdObject adObject);

	public void onFacebookBannerShow(AdObject adObject);

	public void onFacebookVideoBannerShow(com.dorrivo.model.AdsConfig adsConfig);

	public void onInMobiBannerShow(AdObject adObject);

	public void onCriteoBannerShow(AdObject adObject);

	public void onSmaatoBannerShow(AdObject adObject);

	public void onDorrivoVideoBannerShow(AdsEnvelope adsEnvelope);

	public void onDorrivoAudioBannerShow(AdsEnvelope adsEnvelope);

	public void onDorrivoHtmlBannerShow(AdsEnvelope adsEnvelope);

	public void onDorrivoEndCardBannerShow(AdsEnvelope adsEnvelope);

	public void onDorrivoRichBannerShow(AdsEnvelope adsEnvelope);

	public void onDorrivoBannerShow(AdsEnvelope adsEnvelope);

	public void onEmptyAdsToShow();
}
