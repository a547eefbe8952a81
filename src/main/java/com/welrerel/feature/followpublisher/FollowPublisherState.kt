/*
 * Holds the follow-publisher screen's data: displayed items, theme data, user, followed and
 * pending publishers, the login-prompt flag and the publisher whose toggle is in flight.
 */
package com.welrerel.feature.followpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import java.util.ArrayList

class FollowPublisherState : DefaultMvpState() {

    var items: List<ListItem>? = null

    var themeConfig: NewThemeConfig? = null
    var themes: Themes? = null

    var user: User? = null
    var followedPublishers: List<Publisher>? = null
    val pendingPublishers = ArrayList<Publisher>()

    var loginPromptShown: Boolean = false
    /**
     * Non-null only while a follow toggle runs.
     */
    var publisherId: Int? = null
}
