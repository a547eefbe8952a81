/*
 * Builds the comment screen's collaborators for one fragment: the list item builder, the image
 * loader, the adapter, a layout manager, a network callback and the presenter. The image loader,
 * layout manager and network callback come from the fragment, while the item builder gets the
 * application. The presenter's dependencies stay wrapped in dagger Lazy until it first calls get.
 */
package com.welrerel.feature.comment

import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.net.ConnectivityManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class CommentFragmentModule(private val fragment: CommentFragment) {

    fun provideItemBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            adsFactory: AdsFactory,
            dataCache: ContentCache
    ): CommentListBuilder = CommentListBuilder(
            _Context = application,
            _TimeProvider = serverTimeProvider,
            _ScreenSizeProvider = screenSizeProvider,
            _MinWidthProvider = minWidthProvider,
            _AdsFactory = adsFactory,
            _DataCache = dataCache
    )

    fun provideGlide(): RequestManager = ImageLoader.with(fragment)

    /**
     * Avatar options come first and publisher options second, matching the adapter's parameter
     * order.
     */
    fun provideCommentAdapter(
            avatarRequestOptions: RequestOptions,
            publisherRequestOptions: RequestOptions,
            glide: RequestManager
    ) = CommentAdapter(avatarRequestOptions, publisherRequestOptions, glide)

    /**
     * fragment.context!! throws a NullPointerException when the fragment has no context, so this
     * may only be called while it is attached.
     */
    fun provideLayoutManager() = LinearLayoutManager(fragment.context!!, LinearLayoutManager.VERTICAL, false)

    /**
     * NetworkListener is an inner class, so every callback holds a reference to this
     * fragment.
     */
    fun provideNetworkCallback(): ConnectivityManager.NetworkCallback = fragment.NetworkListener()

    fun provideCommentPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<CommentListBuilder>
    ): CommentContract.CommentPresenter = CommentPresenter(
            _UseCaseFactory = useCaseFactory,
            _SchedulerFactory = schedulerFactory,
            _ItemBuilder = itemBuilder
    )
}
