/*
 * Builds the reply-comment screen's parts from a host Activity: a sign-in provider, a list item
 * builder, an image request manager, the list adapter, a vertical layout manager and the
 * presenter. The Activity passed to the constructor is kept for the module's whole lifetime. It is
 * the context for the sign-in provider, the request manager and the layout manager. The presenter
 * gets its service, scheduler factory, cache and item builder wrapped in dagger Lazy, so none of
 * them is built until the presenter first calls get on it.
 */
package com.welrerel.feature.replycomment

import android.app.Activity
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class ActivityModule(private val _Activity: Activity) {
    /**
     * The MeService is passed on still wrapped in Lazy, so building the sign-in provider does not
     * build the service.
     */
    fun createFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(_Activity, facebookApiLazy)

    fun createItemBuilder(application: Application,
                          serverTimeProvider: ServerTimeProvider,
                          screenSizeProvider: ValueProvider<IntArray>,
                          minWidthProvider: ValueProvider<Float>): ReplyCommentListBuilder {
        return ReplyCommentListBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider)
    }

    fun createGlide(): RequestManager {
        return ImageLoader.with(_Activity)
    }

    /**
     * Returns the list adapter, which gets both image option sets plus the request manager from
     * createGlide or another source.
     */
    fun createAvatarConfig(avatarRequestOptions: RequestOptions,
                           publisherRequestOptions: RequestOptions, glide: RequestManager): ReplyCommentAdapter {
        return ReplyCommentAdapter(avatarRequestOptions, publisherRequestOptions, glide)
    }

    fun createLayoutManager(): LinearLayoutManager {
        // Vertical with reverseLayout false, so rows run top to bottom in list order.
        return LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)
    }

    fun createPresenterFactory(useCaseFactory: Lazy<ContentService>,
                               schedulerFactory: Lazy<SchedulerFactory>,
                               dataCache: Lazy<ContentCache>,
                               itemBuilder: Lazy<ReplyCommentListBuilder>,
                               contentTypeBuillder: ContentTypeResolver): ReplyCommentContract.ReplyCommentPresenter {
        return ReplyCommentPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder, contentTypeBuillder)
    }
}
