/*
 * Pairs a presenter that starts a sign-in for a chosen network with a view that is told about
 * loaded login settings, the start and failure of each network sign-in, and overall success.
 */
package com.welrerel.feature.logindialog

import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.LoginSetting

interface LoginContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, LoginDialogViewState> {
        fun signIn(network: SignInData.Network)
    }

    interface View2 {
        fun onSettingLoaded(setting: LoginSetting)
        fun onNetworkSignIn(network: SignInData.Network)
        fun onNetworkSignInFailed(network: SignInData.Network)
        fun onLoginSuccess()
    }
}
