package com.google.ads.interactivemedia.v3.internal;

/** One step over a shared aeu state; afa, afb, afc and afg are such steps. */
interface aev {
    void a(byte[] input, byte[] output);
}
