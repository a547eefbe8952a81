/*
 * Action that calls ZaloSDK unauthenticate; setDevMode runs it after saving.
 */
package com.welrerel.feature.setting

import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import io.reactivex.functions.Action

internal object ZaloUnauthenticateAction : Action {
    override fun run() {
        ZaloSDK.Instance.unauthenticate()
    }
}
