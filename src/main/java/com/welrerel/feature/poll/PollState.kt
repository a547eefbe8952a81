/*
 * Holds the poll screen's mutable state as plain fields on top of DefaultMvpState. Several fields
 * start from values carried by the PollScreen given at construction. When the screen leaves one of
 * them null, a fallback is used, so those fields are never null.
 */
package com.welrerel.feature.poll

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class PollState(
        val screen: PollScreen) : DefaultMvpState() {
    var poll: Poll? = null
    var items: List<ListItem>? = null
    /**
     * Starts at 0, the first position, until a selection is recorded.
     */
    var selectedPosition: Int = 0
    var comments: List<Comment>? = null
    var commentPresenter: CyclicStringPicker? = null
    /**
     * If the screen has no theme config, a NewThemeConfig built from null is used instead.
     */
    var newThemeConfig: NewThemeConfig = screen.themeConfig ?: NewThemeConfig(null)
    var layoutConfig: LayoutConfig = screen.layoutConfig ?: LayoutConfig.SMALL
    var textSizeConfig: TextSizeConfig? = null
    var preloadConfig: PreloadConfig? = null
    var textSizeLayoutSetting: TextSizeLayoutSetting = screen.textSizeSetting ?: TextSizeLayoutSetting()
    var setting: Setting? = null
    var themes: Themes? = null
    var loading: Boolean = false
    var user: User? = null
    /**
     * Copied once from screen.enabled at construction. Later changes on the screen do not reach
     * this field.
     */
    var adsEnabled: Boolean = screen.enabled
    var zoneContentItem: PollOptionSelection? = null

    /**
     * The references are fixed but the contents can change. Being HashSets, adding an id twice
     * keeps one entry.
     */
    val seenIds = HashSet<String>()
    val savedIds = HashSet<String>()
}
