package com.lanmelix.vast;

/**
 * The VAST tracking events named in a Tracking node's event attribute, spelled as in the Xml so that valueOf reads
 * them directly. progress events carry an offset and are kept apart (VastAd.getProgressEvents).
 */
public enum VastEvent {
	creativeView, start, firstQuartile, midpoint, thirdQuartile, complete,
	mute, unmute, pause, rewind, resume, fullscreen, exitFullscreen, skip, closeLinear, close, progress
}
