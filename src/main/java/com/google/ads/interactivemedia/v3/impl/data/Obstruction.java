package com.google.ads.interactivemedia.v3.impl.data;

/** One view that covers the ad. */
abstract class Obstruction {
}
