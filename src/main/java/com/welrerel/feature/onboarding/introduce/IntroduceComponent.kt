/*
 * Attaches the introduction fragment and hands out its presenter.
 */
package com.welrerel.feature.onboarding.introduce

interface IntroduceComponent {
    fun attachView(view: IntroduceFragment)
    fun getPresenter(): IntroduceContract.IntroducePresenter
}
