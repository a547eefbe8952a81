/*
 * Mutable state for the history screen: the page counter, the current rows, loaded configs and
 * settings, the retry count and the user, all empty until set.
 */
package com.welrerel.feature.userhistory

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class HistoryState : DefaultMvpState() {
    var page: Int = 0
    var items: List<ListItem>? = null

    /**
     * The set instance never changes but its contents do; adding an id twice leaves one entry.
     */
    val seenContentIds = HashSet<String>()

    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
    var retryCount: Int? = null
    var user: User? = null
}
