/*
 * Defines the view callbacks and the presenter API for the topic-comment screen. The presenter
 * pushes loaded detail, theme, user and follow state to View2. The view reads data back through
 * the presenter's nullable getters and asks for a reload with refresh.
 */
package com.welrerel.feature.topiccomment

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

interface TopicCommentContract {
    interface View2 {
        fun onDetailLoaded(detail: TopicCommentDetail)
        fun onThemeLoaded(theme: ThemeConfig2?)
        fun onUserLoaded(user: User?)
        fun showFollowing(following: Boolean)
    }

    /**
     * Binds the generic presenter to View2 and TopicCommentState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View2, TopicCommentState> {
        fun getDetail(): TopicCommentDetail?
        fun getTheme(): ThemeConfig2?
        fun getThemeConfig(): NewThemeConfig?
        fun getSetting(): Setting?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeSetting(): TextSizeLayoutSetting?
        fun getTitleSizeSetting(): TitleSizeLayoutSetting?
        fun refresh()
    }
}
