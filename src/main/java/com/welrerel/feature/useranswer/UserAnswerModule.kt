/*
 * Dagger module that builds the user-answer screen's item builder, adapter, layout manager and
 * presenter, with Glide and the layout manager tied to the Activity passed in. Values not provided
 * here, such as RequestOptions, Application, ServerTimeProvider and the Lazy-wrapped
 * ContentService and SchedulerFactory, must be bound elsewhere in the component graph.
 */
package com.welrerel.feature.useranswer

import dagger.Lazy
import android.app.Activity
import android.app.Application
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.ContentService
import dagger.Module
import dagger.Provides

@Module
class UserAnswerModule(private val _Activity: Activity) {

    @Provides
    fun provideItemBuilder(application: Application, serverTimeProvider: ServerTimeProvider): UserAnswerItemBuilder {
        // The Application, not the Activity, becomes the builder's Context, and server time serves
        // as its clock.
        return UserAnswerItemBuilder(application, serverTimeProvider)
    }

    @Provides
    fun provideGlide(): RequestManager = ImageLoader.with(_Activity)

    @Provides
    fun provideAdapter(avatarRequestOptions: RequestOptions, glide: RequestManager): UserAnswerAdapter {
        return UserAnswerAdapter(avatarRequestOptions, glide)
    }

    @Provides
    fun provideLayoutManager(): BaseLinearLayoutManager {
        return BaseLinearLayoutManager(_Activity)
    }

    @Provides
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<UserAnswerItemBuilder>
    ): UserAnswerContract.UserAnswerPresenter {
        // The dependencies are handed over in the Lazy wrappers exactly as received.
        return UserAnswerPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
