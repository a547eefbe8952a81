/*
 * Defines both sides of the screen's MVP pair. The presenter pushes list items, theme, follow
 * outcomes, errors and login prompts into View. The activity calls Presenter to follow, unfollow,
 * retry and check whether it is busy.
 */
package com.welrerel.feature.suggestfollowpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.MvpPresenter
import com.welrerel.repository.model.Publisher

interface SuggestFollowPublisherContract {

    interface View {

        fun showItems(items: List<ListItem>)

        fun updateTheme(themeConfig: ThemeConfig2?)

        fun closeScreen()

        fun showLoginDialog()

        fun onFollowResult(follow: Boolean)

        fun showError(throwable: Throwable)
    }

    interface Presenter : MvpPresenter<View, SuggestFollowPublisherState> {

        /**
         * Returns a ThemeConfig2, whose tooltip the activity uses for the unfollow dialog colors.
         */
        fun getPublisher(): ThemeConfig2?

        fun updateFollowState(publisher: Publisher, follow: Boolean)

        /**
         * The activity ignores follow taps while this returns true.
         */
        fun isBusy(): Boolean

        fun setLoading(loading: Boolean)

        /**
         * Called when an error row emits through the adapter's subject.
         */
        fun retry()
    }
}
