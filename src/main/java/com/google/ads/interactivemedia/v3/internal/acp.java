package com.google.ads.interactivemedia.v3.internal;

/** How the content video starts playing: by itself, on a click, or not known. */
public enum acp {
  AUTO, CLICK, UNKNOWN
}
