/*
 * Builds the search screen's objects for one SearchComponent instance. The module's factories are
 * each wrapped in DoubleCheck.provider behind a by-lazy property, so the first get() creates the
 * object and later calls return that same one, while the root AppGraph supplies shared services.
 * injectInto fills SearchActivity's fields through SearchActivityInjector, and account and
 * presenter hand out the cached sign-in provider and presenter.
 */
package com.welrerel.feature.search

import android.support.v7.widget.LinearLayoutManager
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for SearchModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class SearchComponentImpl(private val app: AppGraph, private val module: SearchModule) : SearchComponent {
    private val searchRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(SearchRepositoryFactory(module, of { app.meServiceProvider })) }
    /**
     * The adapter needs the Glide request manager declared on the next line. That works because
     * every property here is by lazy, so each body runs on first read after construction, not in
     * declaration order.
     */
    private val searchPresenterFactory: Provider<SearchAdapter> by lazy { DoubleCheck.provider(SearchPresenterFactory(module, of { app.coverRequestOptionsProvider }, of { glideRequestManagerFactory })) }
    private val glideRequestManagerFactory: Provider<com.bumptech.glide.RequestManager> by lazy { DoubleCheck.provider(GlideRequestManagerFactory(module)) }
    private val layoutManagerFactory: Provider<LinearLayoutManager> by lazy { DoubleCheck.provider(LayoutManagerFactory(module)) }
    /**
     * The presenter takes the item factory from searchConfigFactory, which in turn draws six
     * values from the root graph. Asking for the presenter first therefore builds that factory
     * too.
     */
    private val searchDependencyFactory: Provider<SearchContract.Presenter> by lazy { DoubleCheck.provider(SearchDependencyFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { searchConfigFactory })) }
    private val searchConfigFactory: Provider<SearchItemFactory> by lazy { DoubleCheck.provider(SearchConfigFactory(module, of { app.applicationProvider }, of { app.serverTimeProviderProvider }, of { app.intArrayValueProviderProvider }, of { app.floatValueProviderProvider }, of { app.imageUrlBuilderProvider }, of { app.activityManagerProvider })) }

    /**
     * This is the same cached SignInProvider that injectInto hands to the activity, so both paths
     * share one instance within this component.
     */
    override val account: SignInProvider get() = searchRepositoryFactory.get()
    override fun injectInto(activity: SearchActivity) {
        SearchActivityInjector.setSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        SearchActivityInjector.setAppHelper(activity, app.eventBusProvider.get())
        // These two fields go in as dagger.Lazy: the content cache and the repository are resolved
        // only when the activity first calls get(), and DoubleCheck.lazy keeps that first result
        // for later calls.
        SearchActivityInjector.setAccount(activity, DoubleCheck.lazy(app.contentCacheProvider))
        SearchActivityInjector.setHistoryRepository(activity, DoubleCheck.lazy(searchRepositoryFactory))
        // Built from the module with the cover request options and the component's single Glide
        // request manager. Repeated injectInto calls on the same component hand out this one
        // adapter.
        SearchActivityInjector.setPresenter(activity, searchPresenterFactory.get())
        SearchActivityInjector.setLayoutManager(activity, layoutManagerFactory.get())
    }
    override val presenter: SearchContract.Presenter get() = searchDependencyFactory.get()
}
