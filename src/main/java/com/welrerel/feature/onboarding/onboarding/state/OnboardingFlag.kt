/*
 * Holds one read-only Boolean, enabled, with no other behaviour.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingFlag(val enabled: Boolean)
