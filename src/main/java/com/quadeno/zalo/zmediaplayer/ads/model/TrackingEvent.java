package com.quadeno.zalo.zmediaplayer.ads.model;

/** The VAST tracking events the ad view fires. */
public enum TrackingEvent {
    start,
    firstQuartile,
    midpoint,
    thirdQuartile,
    complete,
    close,
    pause,
    resume
}
