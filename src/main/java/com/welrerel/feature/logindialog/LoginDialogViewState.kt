/*
 * Holds the last loaded Setting, which the presenter replays on attach and compares each reload
 * against.
 */
package com.welrerel.feature.logindialog

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.setting.Setting

class LoginDialogViewState : DefaultMvpState() {
    var setting: Setting? = null
}
