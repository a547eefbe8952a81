package com.lanmelix.parser;

/**
 * The tracking events a Tracking node names in its event attribute; the constants are spelled as in the Xml so that
 * valueOf reads them directly. progress events carry an offset and are kept apart from the others.
 */
public enum TrackingEvent {
	creativeView, start, firstQuartile, midpoint, thirdQuartile, complete,
	mute, unmute, pause, rewind, resume, fullscreen, exitFullscreen, expand, collapse,
	acceptInvitation, acceptInvitationLinear, closeLinear, close, skip, progress
}
