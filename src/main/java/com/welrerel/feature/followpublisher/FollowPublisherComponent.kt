/*
 * Dagger subcomponent built from FollowPublisherModule that injects the activity and supplies its
 * presenter.
 */
package com.welrerel.feature.followpublisher

import com.welrerel.di.AccountProvider
import dagger.Subcomponent

@Subcomponent(modules = arrayOf(
        FollowPublisherModule::class
))
interface FollowPublisherComponent : AccountProvider {
    fun inject(activity: FollowPublisherActivity)
    fun providePresenter(): FollowPublisherContract.Presenter
}
