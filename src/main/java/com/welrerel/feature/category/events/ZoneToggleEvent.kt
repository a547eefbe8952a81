/*
 * Carries a zone and the added flag it had when tapped.
 */
package com.welrerel.feature.category.events

import com.welrerel.repository.model.Zone

class ZoneToggleEvent(val zone: Zone, val added: Boolean)
