/*
 * Keeps the web tab presenter's last loaded setting and current user, null until loaded.
 */
package com.welrerel.feature.webtab

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.Setting

class WebTabState : DefaultMvpState() {
    var setting: Setting? = null
    var user: User? = null
}
