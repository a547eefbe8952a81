/*
 * Pairs an integer position with a URL string in one object.
 */
package com.welrerel.feature.zonecontenttab.event

class PositionedUrl (val position: Int, val url: String)
