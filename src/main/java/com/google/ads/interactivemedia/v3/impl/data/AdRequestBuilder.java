/*
 * Declares a chained builder for one ad request: each setter records one part and returns the
 * builder so calls can be strung together, and build() turns what was set into an AdRequestData.
 * The setters take plain Map and List values, while AutoAdRequestData holds those parts as age and
 * agb.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.internal.acj;
import com.google.ads.interactivemedia.v3.internal.acp;
import com.google.ads.interactivemedia.v3.internal.acq;
import com.google.ads.interactivemedia.v3.internal.aet;
import com.google.ads.interactivemedia.v3.internal.agb;
import com.google.ads.interactivemedia.v3.internal.age;
import java.util.List;
import java.util.Map;

/** Sets the parts of an ad request one by one; build() gives the request's data. */
interface AdRequestBuilder {
  AdRequestBuilder adsResponse(String adsResponse);

  AdRequestBuilder adTagUrl(String adTagUrl);

  AdRequestBuilder assetKey(String assetKey);

  AdRequestBuilder authToken(String authToken);

  AdRequestBuilder contentSourceId(String contentSourceId);

  AdRequestBuilder videoId(String videoId);

  AdRequestBuilder apiKey(String apiKey);

  AdRequestBuilder format(String format);

  /**
   * For adTagParameters, companionSlots and extraParameters the data class keeps an age, whose a()
   * factory copies a map into a LinkedHashMap, so the source map's order is kept.
   */
  AdRequestBuilder adTagParameters(Map<String, String> adTagParameters);

  AdRequestBuilder env(String env);

  AdRequestBuilder network(String network);

  /**
   * Boxed types here and below (Float, Integer, Boolean) can carry null, and AutoAdRequestData
   * stores null as given.
   */
  AdRequestBuilder contentDuration(Float contentDuration);

  AdRequestBuilder contentKeywords(List<String> contentKeywords);

  AdRequestBuilder contentTitle(String contentTitle);

  AdRequestBuilder vastLoadTimeout(Float vastLoadTimeout);

  AdRequestBuilder liveStreamPrefetchSeconds(Float liveStreamPrefetchSeconds);

  AdRequestBuilder companionSlots(Map<String, String> companionSlots);

  AdRequestBuilder extraParameters(Map<String, String> extraParameters);

  AdRequestBuilder isTv(Boolean isTv);

  AdRequestBuilder msParameter(String msParameter);

  AdRequestBuilder linearAdSlotWidth(Integer linearAdSlotWidth);

  AdRequestBuilder linearAdSlotHeight(Integer linearAdSlotHeight);

  AdRequestBuilder streamActivityMonitorId(String streamActivityMonitorId);

  AdRequestBuilder identifierInfo(aet identifierInfo);

  AdRequestBuilder useQAStreamBaseUrl(Boolean useQAStreamBaseUrl);

  /**
   * acp has AUTO, CLICK and UNKNOWN; acq, taken by videoPlayMuted, has MUTED, UNMUTED and UNKNOWN.
   */
  AdRequestBuilder videoPlayActivation(acp videoPlayActivation);

  AdRequestBuilder videoPlayMuted(acq videoPlayMuted);

  AdRequestBuilder settings(ImaSdkSettings settings);

  AdRequestBuilder marketAppInfo(acj marketAppInfo);

  /**
   * Ends the chain, so call it after the setters; the fields of AutoAdRequestData are final and
   * cannot be set later.
   */
  AdRequestData build();
}
