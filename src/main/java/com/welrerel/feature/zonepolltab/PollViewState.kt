/*
 * Holds everything a poll tab for one zone keeps between loads: the paging position, the current
 * items and polls, the theme, layout and text settings, the user, and flags for the load state.
 */
package com.welrerel.feature.zonepolltab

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

class PollViewState (val zoneId: String) : DefaultMvpState () {
    var pageIndex: Int = 0
    var items: List<ListItem>? = null
    var itemCount: Int = 0
    var selectedPollIds: Set<Int>? = null
    /**
     * The reference is fixed, but the list itself is changed in place.
     */
    val polls = ArrayList<Poll>()
    var themeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var user: User? = null
    /**
     * These three flags start false, and each one is set separately.
     */
    var isLoaded = false
    var isReloading = false
    var isFinished = false
    var contentController: PollOptionSelection? = null
}
