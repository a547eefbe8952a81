/*
 * Holds the comment screen's state on top of the MVP base state: the built list items, two sets of
 * comment ids, the display configurations, setting and themes, and a list position. It only stores
 * values; it does no loading or reading itself.
 */
package com.welrerel.feature.usercomment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

import java.util.HashSet

class UserCommentViewState : DefaultMvpState() {
    /**
     * commentIds is a val, so it can only be changed in place, while loadedIds can also be
     * replaced by a whole new set.
     */
    val commentIds = HashSet<String>()
    var items: List<ListItem>?=null
    var loadedIds = HashSet<String>()
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig?=null
    var textSizeConfig: TextSizeConfig?=null
    var preloadConfig: PreloadConfig? = null
    var setting: Setting?=null
    var themes: Themes?=null
    var position: Int = 0
}
