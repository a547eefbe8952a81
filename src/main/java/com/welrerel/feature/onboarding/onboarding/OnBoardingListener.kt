/*
 * Callback contract through which an on-boarding fragment is handed to an implementer.
 */
package com.welrerel.feature.onboarding.onboarding

interface OnBoardingListener {

    fun setPresenter(fragment: OnBoardingFragment)
}
