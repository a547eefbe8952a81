/*
 * Defines the two sides of the publisher profile screen. The presenter holds and changes profile,
 * follow, bookmark and page state. The view it drives shows profile data, loading states, errors,
 * and empty or retry states. ProfileAction values name the follow-related actions the view can be
 * told to show.
 */
package com.welrerel.feature.publisherprofile

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.User

interface PublisherProfileContract {
    interface ProfilePresenter : Presenter<ProfileView, PublisherProfileState> {
        fun getDetail(): ThemeConfig2?
        fun setPageIndex(pageIndex: Int)
        /**
         * Takes a nullable flag, while isFollowing returns a plain Boolean.
         */
        fun setFollowed(followed: Boolean?)
        fun setBookmarked(bookmarked: Boolean)
        fun getUser(): User?
        fun getFollowedFlag(): Boolean?
        fun isFollowing(): Boolean
        fun getPageIndex(): Int
        fun getPublisherProfile(): PublisherProfile?
        fun refresh()
        fun load()
    }

    interface ProfileView {
        fun showProfile(themeData: ThemeConfig2?)
        fun showFollowAction(profileAction: ProfileAction)
        fun showUser(user: User?)
        fun showError(error: Throwable, isRefresh: Boolean)
        fun showPublisherDetails(map: Map<ContentType, String>, publisherProfile: PublisherProfile)
        fun setLoading(isLoading: Boolean)
        fun setFollowing(isLoading: Boolean)
        fun setBookmarking(isLoading: Boolean)
        fun showEmpty()
        fun showRetry()
    }

    enum class ProfileAction {
        GET_FOLLOWED, FOLLOWING, BOOKMARKING
    }
}
