/*
 * Child graph for the category screen. Each provider is built on first use and wrapped in
 * DoubleCheck, so the sign-in provider, presenter, item builder, adapter and layout manager each
 * exist once per graph. inject fills the activity's fields from these and from the root graph's
 * scheduler factory.
 */
package com.welrerel.feature.category

import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for CategoryModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class CategoryComponentImpl(private val app: AppGraph, private val module: CategoryModule) : CategoryComponent {
    /**
     * This one provider backs both account and the activity's sign-in helper, so both see the same
     * instance.
     */
    private val categoryRepositoryFactory: Provider<SignInProvider> by lazy { DoubleCheck.provider(CategoryRepositoryFactory(module, of { app.meServiceProvider })) }
    private val categoryPresenterFactory: Provider<CategoryContract.Presenter> by lazy { DoubleCheck.provider(CategoryPresenterFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { categoryDataFactory })) }
    private val categoryDataFactory: Provider<ZoneItemBuilder> by lazy { DoubleCheck.provider(CategoryDataFactory(module)) }
    private val categoryProviderFactory: Provider<CategoryAdapter> by lazy { DoubleCheck.provider(CategoryProviderFactory(module)) }
    private val categoryLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(CategoryLayoutManagerFactory(module)) }

    override val account: SignInProvider get() = categoryRepositoryFactory.get()
    override fun presenter(): CategoryContract.Presenter = categoryPresenterFactory.get()
    override fun inject(activity: CategoryActivity) {
        CategoryActivityInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        // The activity gets the sign-in provider as a Lazy, so it is built only when the activity
        // first asks for it. The adapter and layout manager, by contrast, are built right here.
        CategoryActivityInjector.injectSignInHelper(activity, DoubleCheck.lazy(categoryRepositoryFactory))
        CategoryActivityInjector.injectAdapter(activity, categoryProviderFactory.get())
        CategoryActivityInjector.injectLayoutManager(activity, categoryLayoutManagerFactory.get())
    }
}
