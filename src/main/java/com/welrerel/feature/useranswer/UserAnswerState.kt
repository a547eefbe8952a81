/*
 * Holds the user-answer screen's data between presenter calls: the list items, a position, the set
 * of selected keys, and the theme, layout, text size, setting and themes objects used to style the
 * list.
 */
package com.welrerel.feature.useranswer

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.theme.Themes

class UserAnswerState : DefaultMvpState() {
    var items: List<ListItem>? = null
    var position: Int = 0
    /**
     * A fixed, mutable set that starts empty; adding a key already present leaves it unchanged.
     */
    val selectedKeys = hashSetOf<String>()
    var newThemeConfig: NewThemeConfig? = null
    var layoutConfig: LayoutConfig? = null
    var textSizeConfig: TextSizeConfig? = null
    var setting: Setting? = null
    var themes: Themes? = null
}
