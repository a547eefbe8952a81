/*
 * Passes only OnboardingIndex events whose index is 2, the step the publisher screen reacts to.
 */
package com.welrerel.feature.onboarding.followpublisher

import com.welrerel.feature.onboarding.onboarding.state.OnboardingIndex
import io.reactivex.functions.Predicate

object OnBoardingStepFilter : Predicate<OnboardingIndex> {
    override fun test(t: OnboardingIndex): Boolean = (t.index == 2)
}
