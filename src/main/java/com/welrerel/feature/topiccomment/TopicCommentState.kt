/*
 * Holds the comment screen's mutable state, which the presenter fills from its streams and reads
 * back through its getters.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.mvp.DefaultMvpState
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.theme.Themes

class TopicCommentState(val screen: TopicCommentScreen) : DefaultMvpState() {
    var setting: Setting? = null
    var themes: Themes? = null
    var detail: TopicCommentDetail? = null
    var user: User? = null
    /**
     * Starting from the screen's config means the presenter's filter drops a first emission equal
     * to it, so no redundant theme is applied.
     */
    var themeConfig: NewThemeConfig? = screen.themeConfig
    var layoutConfig: LayoutConfig? = screen.layoutConfig
    /**
     * Taken from the screen at construction and private, so nothing outside this class reads or
     * changes them.
     */
    private val textSizeConfig: TextSizeConfig? = screen.textSizeConfig
    private val textSizeLayoutSetting: TextSizeLayoutSetting? = screen.textSizeSetting
}
