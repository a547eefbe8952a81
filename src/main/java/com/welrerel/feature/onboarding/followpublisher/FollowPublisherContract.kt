/*
 * Declares the contract between the follow-publisher presenter and its view. The presenter holds
 * the state, takes publishers, followed ids and a follow count, and handles continue and skip. The
 * view renders the user, the setting, the list items, loading and error, and can dismiss itself.
 */
package com.welrerel.feature.onboarding.followpublisher

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.OnBoardingSetting

interface FollowPublisherContract {

    interface Presenter : com.welrerel.mvp.Presenter<View, FollowPublisherState> {
        val user: User?

        fun setPublishers(publishers: List<Publisher>)

        fun setFollowedIds(ids: Set<String>)

        fun updateFollowCount(count: Int)

        fun loadPublishers()

        fun onContinue()

        fun onSkip()
    }

    interface View {
        fun showUser(user: User?)

        fun showSetting(setting: OnBoardingSetting)

        fun showItems(items: List<ListItem>)

        fun showLoading()

        fun hideLoading()

        fun showError()

        fun dismiss()
    }
}
