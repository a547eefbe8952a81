/*
 * Published with a section's title and zone id when its more action is tapped.
 */
package com.welrerel.feature.trending.event

class TrendingTapEvent(val title: String, val zoneId: String)
