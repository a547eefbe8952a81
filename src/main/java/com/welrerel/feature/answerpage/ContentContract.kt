package com.welrerel.feature.answerpage

import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.DetailThemeConfig
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.PlaceHolderSetting

/**
 * The answer page: a pager of the answer and its comments (AnswerPageActivity and AnswerPagePresenter).
 */
interface ContentContract {
    interface ContentView {
        fun showScreens(screens: List<Screen>)
        fun showTheme(theme: DetailThemeConfig?)
        fun showPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting)
        fun showUser(user: User?)
        // The presenter's names for the calls above.
        fun setScreens(screens: List<Screen>) = showScreens(screens)
        fun setTheme(theme: DetailThemeConfig?) = showTheme(theme)
        fun setPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting) = showPlaceHolderSetting(placeHolderSetting)
        fun setUser(user: User?) = showUser(user)
    }

    interface ContentPresenter : Presenter<ContentView, AnswerPageModel> {
        fun getPlaceHolderSetting(): PlaceHolderSetting?
        fun getUser(): User?
        fun getCommentCount(): Int
        fun getPageIndex(): Int
        fun setPageIndex(pageIndex: Int)
        fun setAnswer(answer: Answer)
        // The page's names for the page index.
        fun getCurrentPage() = getPageIndex()
        fun setCurrentPage(pageIndex: Int) = setPageIndex(pageIndex)
    }
}
