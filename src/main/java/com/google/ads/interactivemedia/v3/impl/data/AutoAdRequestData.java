/*
 * Holds the parts of one ad request in final fields that the constructor sets once. The
 * constructor takes the twenty-nine values in the same order as AdRequestBuilder's setters.
 * Nothing is checked, copied or defaulted here: each reference, null included, is kept as passed.
 * The map parts are age and the keyword list is agb, which inherit mutators from AbstractMap and
 * AbstractList that throw UnsupportedOperationException, so those parts cannot be changed through
 * these fields.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.internal.acj;
import com.google.ads.interactivemedia.v3.internal.acp;
import com.google.ads.interactivemedia.v3.internal.acq;
import com.google.ads.interactivemedia.v3.internal.aet;
import com.google.ads.interactivemedia.v3.internal.agb;
import com.google.ads.interactivemedia.v3.internal.age;

/** The values of one ad request, each as the builder was given it (null where it was not). */
final class AutoAdRequestData extends AdRequestData {
  private final String adsResponse;
  private final String adTagUrl;
  private final String assetKey;
  private final String authToken;
  private final String contentSourceId;
  private final String videoId;
  private final String apiKey;
  private final String format;
  /**
   * An age: a LinkedHashMap copy behind Collections.unmodifiableMap, so iteration follows the
   * source map's order.
   */
  private final age<String, String> adTagParameters;
  private final String env;
  private final String network;
  private final Float contentDuration;
  /**
   * An agb: an ArrayList copy of the source collection, with indices in that collection's
   * iteration order.
   */
  private final agb<String> contentKeywords;
  private final String contentTitle;
  private final Float vastLoadTimeout;
  private final Float liveStreamPrefetchSeconds;
  private final age<String, String> companionSlots;
  private final age<String, String> extraParameters;
  /**
   * Boxed, so an unset value (null) stays distinct from false.
   */
  private final Boolean isTv;
  private final String msParameter;
  private final Integer linearAdSlotWidth;
  private final Integer linearAdSlotHeight;
  private final String streamActivityMonitorId;
  private final aet identifierInfo;
  private final Boolean useQAStreamBaseUrl;
  /**
   * acp is AUTO, CLICK or UNKNOWN; acq below is MUTED, UNMUTED or UNKNOWN.
   */
  private final acp videoPlayActivation;
  private final acq videoPlayMuted;
  private final ImaSdkSettings settings;
  private final acj marketAppInfo;

  /**
   * Argument order must match the field list. Many neighbours share a type, such as the first
   * eight Strings or the companionSlots and extraParameters maps, so a swapped argument still
   * compiles and the value lands in the wrong field.
   */
  AutoAdRequestData(
      String adsResponse,
      String adTagUrl,
      String assetKey,
      String authToken,
      String contentSourceId,
      String videoId,
      String apiKey,
      String format,
      age<String, String> adTagParameters,
      String env,
      String network,
      Float contentDuration,
      agb<String> contentKeywords,
      String contentTitle,
      Float vastLoadTimeout,
      Float liveStreamPrefetchSeconds,
      age<String, String> companionSlots,
      age<String, String> extraParameters,
      Boolean isTv,
      String msParameter,
      Integer linearAdSlotWidth,
      Integer linearAdSlotHeight,
      String streamActivityMonitorId,
      aet identifierInfo,
      Boolean useQAStreamBaseUrl,
      acp videoPlayActivation,
      acq videoPlayMuted,
      ImaSdkSettings settings,
      acj marketAppInfo) {
    // Plain reference assignments: the age and agb arguments are kept as given, not copied again,
    // and any argument may be null.
    this.adsResponse = adsResponse;
    this.adTagUrl = adTagUrl;
    this.assetKey = assetKey;
    this.authToken = authToken;
    this.contentSourceId = contentSourceId;
    this.videoId = videoId;
    this.apiKey = apiKey;
    this.format = format;
    this.adTagParameters = adTagParameters;
    this.env = env;
    this.network = network;
    this.contentDuration = contentDuration;
    this.contentKeywords = contentKeywords;
    this.contentTitle = contentTitle;
    this.vastLoadTimeout = vastLoadTimeout;
    this.liveStreamPrefetchSeconds = liveStreamPrefetchSeconds;
    this.companionSlots = companionSlots;
    this.extraParameters = extraParameters;
    this.isTv = isTv;
    this.msParameter = msParameter;
    this.linearAdSlotWidth = linearAdSlotWidth;
    this.linearAdSlotHeight = linearAdSlotHeight;
    this.streamActivityMonitorId = streamActivityMonitorId;
    this.identifierInfo = identifierInfo;
    this.useQAStreamBaseUrl = useQAStreamBaseUrl;
    this.videoPlayActivation = videoPlayActivation;
    this.videoPlayMuted = videoPlayMuted;
    this.settings = settings;
    this.marketAppInfo = marketAppInfo;
  }
}
