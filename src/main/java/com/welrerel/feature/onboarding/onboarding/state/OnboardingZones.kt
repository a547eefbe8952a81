/*
 * Holds a list of Zone values that may be null rather than empty.
 */
package com.welrerel.feature.onboarding.onboarding.state

import com.welrerel.repository.model.Zone

class OnboardingZones(val zones: List<Zone>?)
