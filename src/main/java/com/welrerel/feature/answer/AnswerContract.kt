/*
 * Declares the answer screen's view and presenter interfaces. Each default method only forwards to
 * an abstract member of the same interface, so an implementation supplies the abstract members and
 * gets the extra names for free. Overriding a forwarded-to member changes the behavior of every
 * name that reaches it.
 */
package com.welrerel.feature.answer

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface AnswerContract {
    /**
     * These are the calls the presenter makes to render the screen: theme, answer, user, errors,
     * the item list, and the loading and refresh indicators.
     */
    interface View2 {
        fun showItemDetail(themePreview: ThemeConfig2?)
        fun showAnswer(item: Answer)
        fun showUser(it: User?)
        fun showError(message: String)
        fun showItems(items: List<ListItem>)
        fun setLoading(isLoading: Boolean)
        fun setRefreshing(isRefreshing: Boolean)
        fun hideLoading()
        // The presenter's names for the calls above.
        fun setTheme(theme: ThemeConfig2?) = showItemDetail(theme)
        /**
         * The showItemDetail overload is chosen by argument type: a String comes here and goes on
         * to showError, while a ThemeConfig2 or a typed null goes to the abstract member.
         */
        fun showItemDetail(commentId: String) = showError(commentId)
    }

    /**
     * Extends the shared mvp Presenter with View2 as its view type and AnswerState as its state
     * type; every getter here returns a nullable value.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View2, AnswerState> {
        fun getCurrentItem(): ThemeConfig2?
        fun getAnswer(): Answer?
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getReportSetting(): ReportSetting?
        fun setVisible(isVisible: Boolean)
        fun getUser(): User?
        fun onResume()
        fun onPause()
        fun refresh()
        fun onStart()
        fun voteAnswer(answerId: String, voteType: Int)
        fun setAnswerFlag(commentId: String, value: Boolean)
        fun onStop()
        /**
         * actionSourcePosition is nullable, so a call does not always point at a particular item.
         */
        fun reportContent(contentId: String, content: Content?, source: String, sourcePosition: Int, actionSourcePosition: Int?)
        fun submitAnswer(commentId: String, content: String?)
        fun expandComment(commentId: String)
        fun deleteComment(commentId: String, articleId: String?)
        fun onDestroy2()
        // The answer screen's names for the members above.
        fun setScrolling(isScrolling: Boolean) = setVisible(isScrolling)
        fun loadMore() = onStart()
        fun loadMoreReplies(commentId: String) = expandComment(commentId)
        fun reload() = refresh()
        fun retry() = refresh()
        fun onLoggedIn() = onDestroy2()
        fun getThemes() = getCurrentItem()
        fun getSetting() = getReportSetting()
        fun getSource() = getThemeConfig()
        fun getVersion() = getLayoutConfig()
        fun getZone() = getTextSizeConfig()
        fun getZoneIndex() = getPreloadConfig()
        fun getViewTemplate() = getTextSizeLayoutSetting()
        fun logContentOpened(contentId: String, content: Content?, source: String, sourcePosition: Int, actionSourcePosition: Int?) = reportContent(contentId, content, source, sourcePosition, actionSourcePosition)
        /**
         * vote and likeComment pass their arguments on unchanged, so voteType and liked mean the
         * same as in voteAnswer and setAnswerFlag.
         */
        fun vote(answerId: String, voteType: Int) = voteAnswer(answerId, voteType)
        fun likeComment(commentId: String, liked: Boolean) = setAnswerFlag(commentId, liked)
        fun loadMoreMyComments() = onStop()
    }
}
