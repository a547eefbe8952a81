/*
 * Holds one read-only String, text, with no other behaviour.
 */
package com.welrerel.feature.onboarding.onboarding.state

class OnboardingText(val text: String)
