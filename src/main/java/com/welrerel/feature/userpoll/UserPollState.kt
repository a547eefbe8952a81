/*
 * Holds the poll screen's data for the presenter: shown items, fetched polls, loaded config and
 * settings, the user, the current option selection and the page number.
 */
package com.welrerel.feature.userpoll

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class UserPollState : DefaultMvpState() {
    /**
     * Null means no list has been built yet, which is different from an empty list.
     */
    var items: List<ListItem>? = null
    /**
     * This is a val, so the same list is mutated in place and never replaced.
     */
    val polls = ArrayList<Poll>()

    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    var itemSource: PollOptionSelection? = null
    var page: Int = 0
}
