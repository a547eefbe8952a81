/*
 * Defines the MVP contract for the related-question page. The view is given a theme header, list
 * items and the user, and the presenter is bound to that view and to RelatedQuestionState. The
 * presenter exposes nullable layout, theme, text-size and preload configs, click handlers for
 * content and questions, login and user queries, and the refresh, loadMore and retry actions.
 */
package com.welrerel.feature.questionpage.related

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface RelatedQuestionContract {

    interface View2 {

        fun showHeader(header: ThemeConfig2?)

        fun showItems(items: List<ListItem>)

        fun showUser(user: User?)
    }

    interface Presenter : MvpPresenter<View2, RelatedQuestionState> {

        /**
         * Every config value is nullable, so callers need a fallback when a value is absent.
         */
        val themeConfig: NewThemeConfig?

        val layoutConfig: LayoutConfig?

        val textSizeConfig: TextSizeConfig?

        val preloadConfig: PreloadConfig?

        val textSizeLayoutSetting: TextSizeLayoutSetting?

        fun onContentClicked(questionId: String, content: Content?, questionTitle: String, index: Int, position: Int?)

        /**
         * The index plus an optional position identify the clicked question; onContentClicked
         * takes the same pair along with the content and title.
         */
        fun onQuestionClicked(questionId: String, index: Int, position: Int?)

        fun isLoggedIn(): Boolean

        fun getUser(): User?

        fun refresh()

        fun loadMore()

        fun retry()
    }
}
