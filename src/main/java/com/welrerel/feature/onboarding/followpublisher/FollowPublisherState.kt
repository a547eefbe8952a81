/*
 * Holds the follow-publisher screen's data between view attachments: built list items, the
 * publisher input, the latest setting, the current user and the ids filtered out of zones, each
 * null until set.
 */
package com.welrerel.feature.onboarding.followpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.Setting

class FollowPublisherState : DefaultMvpState() {
    var items: List<ListItem>? = null
    var publishers: List<Publisher>? = null
    var setting: Setting? = null
    var user: User? = null
    var suggestBookmark: Set<String>? = null
}
