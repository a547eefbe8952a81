package com.welrerel.feature.main.event

/**
 * A deferred deep link (Facebook app link or AppsFlyer conversion) that arrived after the start. The link is also kept
 * under "deferredLink" in the app's preferences until it is opened.
 */
class DeferredLinkEvent(val link: String)
