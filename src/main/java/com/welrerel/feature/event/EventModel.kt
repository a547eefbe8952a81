/*
 * Presenter state for the event tab, holding the last loaded setting.
 */
package com.welrerel.feature.event

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.setting.Setting

class EventModel : DefaultMvpState() {
    var setting: Setting? = null
}
