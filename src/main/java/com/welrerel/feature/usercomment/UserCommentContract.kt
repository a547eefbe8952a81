/*
 * Defines the presenter and view roles of the user comment screen. The presenter is typed on View2
 * and UserCommentViewState. It takes load, refresh, comment text and reply calls, and exposes
 * optional layout, text size, preload and theme configuration. View2 receives finished item lists
 * and switches between load-more, empty, error, bottom bar and article states.
 */
package com.welrerel.feature.usercomment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

interface UserCommentContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, UserCommentViewState> {
        fun loadComments()
        fun refresh()
        fun setCommentText(commentText: String)
        fun onReply(content: String, position: Int, id: Int?)
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val preloadConfig: PreloadConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
        val titleSizeLayoutSetting: TitleSizeLayoutSetting?
        val newThemeConfig: NewThemeConfig?
    }

    interface View2 {
        fun showItems(items: List<ListItem>)
        fun showLoadMore(isShowLoadingView: Boolean, isShowErrorView: Boolean)
        fun showEmpty()
        fun showError()
        fun showBottomBar(isShowLeftView: Boolean, isShowErrorView: Boolean)
        fun showArticle(theme: ThemeConfig2?)
    }

}
