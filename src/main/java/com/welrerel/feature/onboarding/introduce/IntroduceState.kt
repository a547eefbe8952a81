/*
 * Presenter state holding the last setting and user, plus a zone-loading guard.
 */
package com.welrerel.feature.onboarding.introduce

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.Setting

class IntroduceState : DefaultMvpState() {

    var setting: Setting? = null
    var user: User? = null
    var isLoading: Boolean = false
}
