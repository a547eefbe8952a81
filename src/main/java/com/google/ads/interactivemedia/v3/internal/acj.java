package com.google.ads.interactivemedia.v3.internal;

/** The app-store details of the app that sends an ad request. */
public final class acj {
}
