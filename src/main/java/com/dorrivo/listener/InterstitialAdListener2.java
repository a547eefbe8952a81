package com.dorrivo.listener;

import com.dorrivo.model.AdObject;
import com.dorrivo.model.ads.AdsData;

/**
 * Every Dorrivo interstitial kind receives AdsData. Every other network receives an AdObject.
 * onEmptyAdsToShow is the only callback that takes no argument.
 */
public interface InterstitialAdListener2 {

	public void onFacebookInterstitialShow(AdObject adObject);

	public void onAdMobInterstitialShow(AdObject adObject);

	public void onCriteoInterstitialShow(AdObject adObject);

	public void onDFPInterstitialShow(AdObject adObject);

	public void onInMobiInterstitialShow(AdObject adObject);

	public void onDorrivoInterstitialShow(AdsData adsData);

	public void onSmattoInterstitialShow(AdObject adObject);

	public void onDorrivoVideoInterstitialShow(AdsData adsData);

	public void onDorrivoAudioInterstitialShow(AdsData adsData);

	public void onDorrivoHtmlInterstitialShow(AdsData adsData);

	public void onDorrivoEndCardInterstitialShow(AdsData adsData);

	public void onDorrivoRichInterstitialShow(AdsData adsData);

	public void onEmptyAdsToShow();

}
