/*
 * Event carrying a zone, emitted when a category row is tapped.
 */
package com.welrerel.feature.category.events

import com.welrerel.repository.model.Zone

class ZoneAddEvent(val zone: Zone)
