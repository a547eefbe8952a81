/*
 * Carries a read-only list of Screen objects as a single value.
 */
package com.welrerel.feature.zonetabcontent.holder

import com.welrerel.app.screen.Screen

class ZonesHolder(val zones: List<Screen>)
