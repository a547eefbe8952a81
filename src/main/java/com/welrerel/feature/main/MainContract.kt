/*
 * Pairs the main screen's presenter, which keeps a MainViewState, with a view whose only job is to
 * receive a Setting to display.
 */
package com.welrerel.feature.main

import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.setting.AdsWelcomeSetting
import com.welrerel.repository.model.setting.Setting

interface MainContract {

    interface Presenter : com.welrerel.mvp.Presenter<View, MainViewState> {

        fun refresh()

        /**
         * Declared nullable, so callers must handle a missing ads welcome setting.
         */
        fun getAdsWelcomeSetting(): AdsWelcomeSetting?

        fun handleInviteReferrer(inviteReferrer: InviteReferrer)

    }


    interface View {

        fun showSetting(setting: Setting)
    }

}
