/*
 * Holds the main screen's state: a login flag fixed at construction, plus a setting and a user
 * that stay null until assigned.
 */
package com.welrerel.feature.main

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.Setting

class MainViewState(val loggedIn: Boolean) : DefaultMvpState() {

    var setting: Setting? = null

    var user: Optional<User>? = null
}
