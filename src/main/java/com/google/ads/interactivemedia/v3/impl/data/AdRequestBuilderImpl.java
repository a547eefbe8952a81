/*
 * Collects ad request values through chained setters and turns them into an AutoAdRequestData when
 * build is called. Each setter stores its argument in the matching field and returns this builder.
 * Map arguments pass through age.a and list arguments through agb.a, unless they are null. Nothing
 * is validated here, and any value never set reaches the built object as null. build hands all 29
 * fields to the constructor, and the builder keeps its state, so it can build again.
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

/**
 * Builder implementation for {@link AdRequestData}.
 */
final class AdRequestBuilderImpl implements AdRequestBuilder {
  /**
   * Every field is a boxed or reference type that starts as null, so "not set" stays distinct from
   * zero or false all the way into AutoAdRequestData.
   */
  private String adsResponse;
  private String adTagUrl;
  private String assetKey;
  private String authToken;
  private String contentSourceId;
  private String videoId;
  private String apiKey;
  private String format;
  /**
   * Holds the result of age.a on the caller's map rather than the map argument itself, and
   * companionSlots and extraParameters work the same way.
   */
  private age<String, String> adTagParameters;
  private String env;
  private String network;
  private Float contentDuration;
  /**
   * Holds the result of agb.a on the caller's list, or null when null was passed.
   */
  private agb<String> contentKeywords;
  private String contentTitle;
  private Float vastLoadTimeout;
  private Float liveStreamPrefetchSeconds;
  private age<String, String> companionSlots;
  private age<String, String> extraParameters;
  private Boolean isTv;
  private String msParameter;
  private Integer linearAdSlotWidth;
  private Integer linearAdSlotHeight;
  private String streamActivityMonitorId;
  private aet identifierInfo;
  private Boolean useQAStreamBaseUrl;
  private acp videoPlayActivation;
  private acq videoPlayMuted;
  private ImaSdkSettings settings;
  private acj marketAppInfo;

  @Override
  public final AdRequestBuilder adsResponse(String adsResponse) {
    // A setter overwrites any earlier value, so the last call wins:
    // adsResponse("a").adsResponse("b") leaves "b". Returning this lets the calls chain.
    this.adsResponse = adsResponse;
    return this;
  }

  @Override
  public final AdRequestBuilder adTagUrl(String adTagUrl) {
    this.adTagUrl = adTagUrl;
    return this;
  }

  @Override
  public final AdRequestBuilder assetKey(String assetKey) {
    this.assetKey = assetKey;
    return this;
  }

  @Override
  public final AdRequestBuilder authToken(String authToken) {
    this.authToken = authToken;
    return this;
  }

  @Override
  public final AdRequestBuilder contentSourceId(String contentSourceId) {
    this.contentSourceId = contentSourceId;
    return this;
  }

  @Override
  public final AdRequestBuilder videoId(String videoId) {
    this.videoId = videoId;
    return this;
  }

  @Override
  public final AdRequestBuilder apiKey(String apiKey) {
    this.apiKey = apiKey;
    return this;
  }

  @Override
  public final AdRequestBuilder format(String format) {
    this.format = format;
    return this;
  }

  @Override
  public final AdRequestBuilder adTagParameters(Map<String, String> adTagParameters) {
    // The null check comes before age.a, so passing null clears a map set earlier instead of
    // sending null into the conversion.
    this.adTagParameters = adTagParameters == null ? null : age.a(adTagParameters);
    return this;
  }

  @Override
  public final AdRequestBuilder env(String env) {
    this.env = env;
    return this;
  }

  @Override
  public final AdRequestBuilder network(String network) {
    this.network = network;
    return this;
  }

  @Override
  public final AdRequestBuilder contentDuration(Float contentDuration) {
    this.contentDuration = contentDuration;
    return this;
  }

  @Override
  public final AdRequestBuilder contentKeywords(List<String> contentKeywords) {
    // Follows the same rule as the map setters: null clears the field, and any other list is
    // stored as agb.a of the list.
    this.contentKeywords = contentKeywords == null ? null : agb.a(contentKeywords);
    return this;
  }

  @Override
  public final AdRequestBuilder contentTitle(String contentTitle) {
    this.contentTitle = contentTitle;
    return this;
  }

  @Override
  public final AdRequestBuilder vastLoadTimeout(Float vastLoadTimeout) {
    this.vastLoadTimeout = vastLoadTimeout;
    return this;
  }

  @Override
  public final AdRequestBuilder liveStreamPrefetchSeconds(Float liveStreamPrefetchSeconds) {
    this.liveStreamPrefetchSeconds = liveStreamPrefetchSeconds;
    return this;
  }

  @Override
  public final AdRequestBuilder companionSlots(Map<String, String> companionSlots) {
    // Applies the same null-or-convert rule as adTagParameters.
    this.companionSlots = companionSlots == null ? null : age.a(companionSlots);
    return this;
  }

  @Override
  public final AdRequestBuilder extraParameters(Map<String, String> extraParameters) {
    this.extraParameters = extraParameters == null ? null : age.a(extraParameters);
    return this;
  }

  @Override
  public final AdRequestBuilder isTv(Boolean isTv) {
    this.isTv = isTv;
    return this;
  }

  @Override
  public final AdRequestBuilder msParameter(String msParameter) {
    this.msParameter = msParameter;
    return this;
  }

  @Override
  public final AdRequestBuilder linearAdSlotWidth(Integer linearAdSlotWidth) {
    this.linearAdSlotWidth = linearAdSlotWidth;
    return this;
  }

  @Override
  public final AdRequestBuilder linearAdSlotHeight(Integer linearAdSlotHeight) {
    this.linearAdSlotHeight = linearAdSlotHeight;
    return this;
  }

  @Override
  public final AdRequestBuilder streamActivityMonitorId(String streamActivityMonitorId) {
    this.streamActivityMonitorId = streamActivityMonitorId;
    return this;
  }

  @Override
  public final AdRequestBuilder identifierInfo(aet identifierInfo) {
    this.identifierInfo = identifierInfo;
    return this;
  }

  @Override
  public final AdRequestBuilder useQAStreamBaseUrl(Boolean useQAStreamBaseUrl) {
    this.useQAStreamBaseUrl = useQAStreamBaseUrl;
    return this;
  }

  @Override
  public final AdRequestBuilder videoPlayActivation(acp videoPlayActivation) {
    this.videoPlayActivation = videoPlayActivation;
    return this;
  }

  @Override
  public final AdRequestBuilder videoPlayMuted(acq videoPlayMuted) {
    this.videoPlayMuted = videoPlayMuted;
    return this;
  }

  @Override
  public final AdRequestBuilder settings(ImaSdkSettings settings) {
    this.settings = settings;
    return this;
  }

  @Override
  public final AdRequestBuilder marketAppInfo(acj marketAppInfo) {
    this.marketAppInfo = marketAppInfo;
    return this;
  }

  @Override
  public final AdRequestData build() {
    // The constructor arguments must follow the field order exactly, because they are positional.
    // Swapping neighbours of the same type, such as two String values or linearAdSlotWidth and
    // linearAdSlotHeight, would still compile but put each value in the wrong slot. Each call
    // makes a new object from the current fields.
    return new AutoAdRequestData(
        adsResponse,
        adTagUrl,
        assetKey,
        authToken,
        contentSourceId,
        videoId,
        apiKey,
        format,
        adTagParameters,
        env,
        network,
        contentDuration,
        contentKeywords,
        contentTitle,
        vastLoadTimeout,
        liveStreamPrefetchSeconds,
        companionSlots,
        extraParameters,
        isTv,
        msParameter,
        linearAdSlotWidth,
        linearAdSlotHeight,
        streamActivityMonitorId,
        identifierInfo,
        useQAStreamBaseUrl,
        videoPlayActivation,
        videoPlayMuted,
        settings,
        marketAppInfo);
  }
}
