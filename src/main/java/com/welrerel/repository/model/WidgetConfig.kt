/*
 * Holds a widget's zone, refresh interval and whether flipping is enabled.
 */
package com.welrerel.repository.model

class WidgetConfig(val zoneId: String, val refreshInterval: Int, val flipEnable: Boolean)
