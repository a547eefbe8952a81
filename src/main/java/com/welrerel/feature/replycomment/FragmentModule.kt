/*
 * Does the same work as the Activity module, but reads its context from a support Fragment, so one
 * screen setup can serve either host. The sign-in provider, request manager and layout manager all
 * read the fragment's activity or context with !!. Each of those three calls throws a
 * NullPointerException if the fragment is not attached, so they must run only while it is
 * attached. The item builder, adapter and presenter factories never touch the fragment and work at
 * any time.
 */
package com.welrerel.feature.replycomment

import android.app.Application
import android.support.v4.app.Fragment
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

class FragmentModule(private val _Fragment: Fragment) {
    fun createFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider =
            ZaloFacebookSignIn(_Fragment.activity!!, facebookApiLazy)

    fun createItemBuilder(application: Application,
                          serverTimeProvider: ServerTimeProvider,
                          screenSizeProvider: ValueProvider<IntArray>,
                          minWidthProvider: ValueProvider<Float>): ReplyCommentListBuilder {
        return ReplyCommentListBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider)
    }

    fun createGlide(): RequestManager {
        // context!! fails the same way before attach or after detach.
        return ImageLoader.with(_Fragment.context!!)
    }

    fun createAvatarConfig(avatarRequestOptions: RequestOptions,
                           publisherRequestOptions: RequestOptions, glide: RequestManager): ReplyCommentAdapter {
        return ReplyCommentAdapter(avatarRequestOptions, publisherRequestOptions, glide)
    }

    fun createLayoutManager(): LinearLayoutManager {
        // Rows run top to bottom because reverseLayout is false, and context!! carries the same
        // attach rule.
        return LinearLayoutManager(_Fragment.context!!, LinearLayoutManager.VERTICAL, false)
    }

    fun createPresenterFactory(useCaseFactory: Lazy<ContentService>,
                               schedulerFactory: Lazy<SchedulerFactory>,
                               dataCache: Lazy<ContentCache>,
                               itemBuilder: Lazy<ReplyCommentListBuilder>,
                               contentTypeBuillder: ContentTypeResolver): ReplyCommentContract.ReplyCommentPresenter {
        return ReplyCommentPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder, contentTypeBuillder)
    }
}
