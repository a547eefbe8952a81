package com.google.ads.interactivemedia.v3.impl.data;

/** The data of one ad request, as AdRequestBuilder builds it. */
abstract class AdRequestData {
}
