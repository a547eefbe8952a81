package com.google.ads.interactivemedia.v3.internal;

/** One step over a shared CipherState; BitslicedBlockTransform is such a step. */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
