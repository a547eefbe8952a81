/*
 * Event object that a zone row emits, carrying its item's title and zone id.
 */
package com.welrerel.feature.search.action

class ZoneSearchAction(val title: String, val zoneId: String)
