/*
 * Injects SuggestFollowPublisherActivity, supplies its presenter, and extends AccountProvider.
 */
package com.welrerel.feature.suggestfollowpublisher

import com.welrerel.di.AccountProvider

interface SuggestFollowPublisherComponent : AccountProvider {

    fun inject(activity: SuggestFollowPublisherActivity)

    fun getPresenter(): SuggestFollowPublisherContract.Presenter
}
