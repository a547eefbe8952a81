package com.google.ads.interactivemedia.v3.internal;

/** Whether the content video plays muted, unmuted, or not known. */
public enum acq {
  MUTED, UNMUTED, UNKNOWN
}
