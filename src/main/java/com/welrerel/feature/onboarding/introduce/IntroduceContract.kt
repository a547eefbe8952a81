/*
 * Defines the introduction screen's view and its presenter. The view shows the user, the
 * onboarding texts, zones and login outcomes. The presenter holds IntroduceState and is driven by
 * finish and login clicks.
 */
package com.welrerel.feature.onboarding.introduce

import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.setting.OnBoardingSetting

interface IntroduceContract {
    interface IntroduceView {

        fun showUser(user: User?)
        fun showOnBoardingSetting(onBoardingSetting: OnBoardingSetting)
        fun showZones( zones: List<Zone>)
        fun showLoginError()
        fun notifyOnboardingDone()
        fun showLoginSuccess()
    }

    interface IntroducePresenter : Presenter<IntroduceView, IntroduceState> {
        fun onIntroduceFinished()
        fun onLoginClicked()
    }
}
