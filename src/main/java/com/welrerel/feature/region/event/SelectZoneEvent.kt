/*
 * Event carrying the zone that an unselected region row emits when tapped.
 */
package com.welrerel.feature.region.event

import com.welrerel.repository.model.Zone

class SelectZoneEvent(val zone: Zone)
