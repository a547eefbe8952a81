package com.welrerel.feature.answerpage

import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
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
        fun showTheme(theme: ThemeConfig2?)
        fun showPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting)
        fun showUser(user: User?)
    }

    interface ContentPresenter : Presenter<ContentView, AnswerPageModel> {
        fun getPlaceHolderSetting(): PlaceHolderSetting?
        fun getUser(): User?
        fun getCommentCount(): Int
        fun getPageIndex(): Int
        fun setPageIndex(pageIndex: Int)
        fun setAnswer(answer: Answer)
    }
}
