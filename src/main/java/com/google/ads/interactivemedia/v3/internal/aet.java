package com.google.ads.interactivemedia.v3.internal;

/** The advertising identifier and its tracking choice sent with an ad request. */
public final class aet {
}
