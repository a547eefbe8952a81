package com.welrerel.feature.commentdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting

interface CommentDialogContract {

    /**
     * The comment box, as an activity or as a dialog over a video.
     */
    interface View {
        fun updateThemeColors(themeConfig: ThemeConfig2?)
        fun showHints(commentSetting: CommentSetting)
        fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting)
        fun onUserChanged(user: User?)
        fun onCommentSent(message: String)
        fun onSendError(throwable: Throwable)
    }

    interface CommentPresenter : com.welrerel.mvp.Presenter<View, CommentDialogViewState> {
        /** The signed-in user, or null before the first emission or when signed out. */
        val user: User?

        /** Posts the text on the screen's object, as a reply when the screen names a comment. */
        fun sendComment(text: String, containTag: Boolean)

        /** Posts the text on a topic, under the object type and id the screen carries. */
        fun sendComment(text: String, containTag: Boolean, tagId: Int, tagName: String)
    }
}
