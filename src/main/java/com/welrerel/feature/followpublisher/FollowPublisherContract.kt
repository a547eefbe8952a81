/*
 * Declares both sides of the follow-publisher screen: the view renders items, theme, errors,
 * follow results and a login prompt, and the presenter loads data, toggles following and exposes
 * the theme.
 */
package com.welrerel.feature.followpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Publisher

interface FollowPublisherContract {
    interface View {
        fun showItems(items: List<ListItem>)
        fun showPublisher(themeConfig: ThemeConfig2?)
        fun showError(throwable: Throwable)

        fun showFollowResult(success: Boolean)
        fun closeScreen()
        fun showLoginDialog()
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, FollowPublisherState> {
        fun loadPublisher(loginPromptShown: Boolean)
        fun isLoading(): Boolean
        fun toggleFollow(publisher: Publisher, follow: Boolean)
        /**
         * The activity uses the returned config for the unfollow dialog's colours.
         */
        fun getPublisher(): ThemeConfig2?
        fun refresh()
    }
}
