/*
 * Dagger module that builds the comment list's parts for one Activity: the item factory, an image
 * request manager tied to that Activity, the adapter, the layout manager and the presenter. The
 * Activity given to the constructor is kept so the request manager and layout manager can be
 * created from it. The presenter gets its three dependencies as dagger Lazy wrappers, so each is
 * created only when the presenter first calls get on it.
 */
package com.welrerel.feature.usercomment

import dagger.Lazy
import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Module
import dagger.Provides

@Module
class UserCommentModule(private val _Activity: Activity){

    @Provides
    fun provideCommentItemFactory(application: Application, serverTimeProvider: ServerTimeProvider): CommentItemFactory = CommentItemFactory(application, serverTimeProvider)

    /**
     * Supplies the RequestManager that provideCommentAdapter receives as its glide argument.
     */
    @Provides
    fun provideCommentRequestManager(): RequestManager = ImageLoader.with(_Activity)

    @Provides
    fun provideCommentAdapter(avatarRequestOptions: RequestOptions, placeholderImage: Drawable, placeholderNoImage: Drawable, glide: RequestManager) =
            CommentAdapter(avatarRequestOptions, placeholderImage, placeholderNoImage, glide)

    @Provides
    fun provideCommentLayoutManager() = BaseLinearLayoutManager(_Activity)

    @Provides
    fun provideCommentPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>,
                        itemBuilder: Lazy<CommentItemFactory>): UserCommentContract.Presenter =
            CommentListPresenter(useCaseFactory, schedulerFactory, itemBuilder)

}
