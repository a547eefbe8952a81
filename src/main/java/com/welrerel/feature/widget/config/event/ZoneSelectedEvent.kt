/*
 * Defines the event that carries the ID of a chosen zone.
 */
package com.welrerel.feature.widget.config.event

class ZoneSelectedEvent(val zoneId: String)
