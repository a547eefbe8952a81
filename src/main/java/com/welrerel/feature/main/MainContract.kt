package com.welrerel.feature.main

import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.setting.AdsWelcomeSetting
import com.welrerel.repository.model.setting.Setting

interface MainContract {

    interface Presenter : com.welrerel.mvp.Presenter<View, MainViewState> {

        fun refresh()

        fun getAdsWelcomeSetting(): AdsWelcomeSetting

        /**
         * The referrer may be null.
         */
        fun handleInviteReferrer(inviteReferrer: InviteReferrer?)

    }


    interface View {

        /**
         * May receive null instead of a setting.
         */
        fun showSetting(setting: Setting?)
    }

}
