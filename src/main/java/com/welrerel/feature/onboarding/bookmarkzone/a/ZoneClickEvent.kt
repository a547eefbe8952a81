/*
 * Carries the zone whose row was tapped, as an event object.
 */
package com.welrerel.feature.onboarding.bookmarkzone.a

import com.welrerel.repository.model.Zone

class ZoneClickEvent(val zone: Zone)
