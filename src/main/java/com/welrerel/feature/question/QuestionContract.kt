/*
 * Defines the question screen's MVP contract. View2 holds the calls the presenter drives, and
 * Presenter reads configs and handles votes, clicks, loading and answer expansion. ExpandState
 * gives the three answer states the presenter reports.
 */
package com.welrerel.feature.question

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface QuestionContract {
    interface View2 {
        fun showItems(items: List<ListItem>)
        fun showQuestion(question: Question)
        fun showUser(user: User?)
        fun showLoading(show: Boolean)
        fun showContent(themeConfig: ThemeConfig2?)
        fun showRefreshing(refreshing: Boolean)
        fun onLoadFinished()
        // The presenter's names for the calls above.
        fun setHasMore(hasMore: Boolean) = showLoading(hasMore)
        /**
         * setLoading maps to showRefreshing, not showLoading, and setHasMore is the one that
         * drives showLoading.
         */
        fun setLoading(loading: Boolean) = showRefreshing(loading)
        /**
         * Forwards straight to onLoadFinished.
         */
        fun showLoadingAsync() = onLoadFinished()
    }

    /**
     * Presenter for the question screen, typed to View2 and QuestionState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View2, QuestionState> {
        /**
         * Null until the question has loaded.
         */
        fun getQuestion(): Question?
        fun onAnswerVoted(contentId: String, vote: Int)
        /**
         * The question vote carries a nullable index, while the answer vote takes no position.
         */
        fun onQuestionVoted(questionId: String, vote: Int, index: Int?)
        fun onContentClicked(contentId: String, content: Content?, refKey: String, position: Int, pushId: Int?)
        /**
         * Each list item to remove is paired with an Int.
         */
        fun collapseAnswers(toRemove: Map<ListItem, Int>)
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getQaNewsTabSetting(): QaNewsTabSetting?
        fun getUser(): User?
        fun getExpandState(): ExpandState
        fun retryLoadQuestion()
        fun onLoadMoreAnswers()
        fun expandAnswers()
    }

    /**
     * The three values getExpandState can return.
     */
    enum class ExpandState {
        INIT, COLLAPSE, EXPAND
    }
}
