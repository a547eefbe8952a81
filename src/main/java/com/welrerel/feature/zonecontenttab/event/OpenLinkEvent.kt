package com.welrerel.feature.zonecontenttab.event

/** The comment list's name for [OpenUrlEvent] (which gives its fields under that list's names too). */
typealias OpenLinkEvent = OpenUrlEvent
