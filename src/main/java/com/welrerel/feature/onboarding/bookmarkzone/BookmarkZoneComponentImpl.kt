/*
 * Builds the onboarding zones screen's objects lazily through DoubleCheck providers, one instance
 * each per graph. The presenter is wired from this graph's sign-in provider and zone item builder,
 * plus the root graph's content service, scheduler factory and event logger. setEventSubscriber
 * fills the fragment's members. getPresenter and setEventSubscriber draw on the same providers, so
 * the fragment and its presenter see one set of objects.
 */
package com.welrerel.feature.onboarding.bookmarkzone

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for BookmarkZoneModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class BookmarkZoneComponentImpl(private val app: AppGraph, private val module: BookmarkZoneModule) : BookmarkZoneComponent {
    /**
     * Of the presenter's inputs, the sign-in provider and zone item builder come from this graph;
     * the content service, scheduler factory and event logger come from the root graph.
     */
    private val bookmarkZoneModuleProvidePresenterFactory: Provider<BookmarkZoneContract.Presenter> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvidePresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { bookmarkZoneModuleProvideStoreFactory }, of { bookmarkZoneModuleProvideDialogFactory }, of { app.eventLoggerProvider })) }
    private val bookmarkZoneModuleProvideStoreFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvideStoreFactory(module)) }
    /**
     * The zone item builder takes int array values, the image url builder and the activity manager
     * from the root graph.
     */
    private val bookmarkZoneModuleProvideDialogFactory: Provider<ZoneItemsBuilder> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvideDialogFactory(module, of { app.intArrayValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }
    private val bookmarkZoneModuleProvideAdapterFactory: Provider<BookmarkZoneAdapter> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvideAdapterFactory(module, of { app.coverRequestOptionsProvider }, of { bookmarkZoneModuleProvideGlideFactory })) }
    private val bookmarkZoneModuleProvideGlideFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvideGlideFactory(module)) }
    private val bookmarkZoneModuleProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(BookmarkZoneModuleProvideLayoutManagerFactory(module)) }

    /**
     * Returns the one presenter of this graph, creating it on first call.
     */
    override fun getPresenter(): BookmarkZoneContract.Presenter = bookmarkZoneModuleProvidePresenterFactory.get()
    override fun setEventSubscriber(contentContract: ContentContract) {
        // ContentContract is a typealias of BookmarkZoneFragment, so the cast yields the same
        // object.
        val screen = contentContract as? BookmarkZoneFragment ?: return
        BookmarkZoneActivityMembersInjector.injectSchedulerFactory(screen, app.schedulerFactoryProvider.get())
        // The event logger and avatar request options are handed over as DoubleCheck.lazy
        // wrappers, so each is built on its first get and then reused. The scheduler factory and
        // event bus are fetched right away.
        BookmarkZoneActivityMembersInjector.injectLogManager(screen, DoubleCheck.lazy(app.eventLoggerProvider))
        BookmarkZoneActivityMembersInjector.injectBus(screen, app.eventBusProvider.get())
        BookmarkZoneActivityMembersInjector.injectAvatarRequestOptions(screen, DoubleCheck.lazy(app.avatarRequestOptionsProvider))
        // The adapter and layout manager are this graph's single instances, so repeat calls hand
        // the same objects to the fragment.
        BookmarkZoneActivityMembersInjector.injectAdapter(screen, bookmarkZoneModuleProvideAdapterFactory.get())
        BookmarkZoneActivityMembersInjector.injectLayoutManager(screen, bookmarkZoneModuleProvideLayoutManagerFactory.get())
    }
}
