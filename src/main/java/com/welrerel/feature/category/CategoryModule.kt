/*
 * Builds the category screen's objects from the one Activity it holds: a Facebook sign-in
 * provider, the zone item builder, the adapter, a vertical non-reversed linear layout manager and
 * the presenter. Each call creates a new instance, so callers share an object only if the
 * component caches it. The sign-in provider also receives its MeService still wrapped in Lazy.
 */
package com.welrerel.feature.category

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import dagger.Lazy
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class CategoryModule(
    private val _Activity: Activity
) {
    fun provideFacebookApi(
        facebookApiLazy: Lazy<MeService>
    ): SignInProvider = FacebookSignIn(_Activity, facebookApiLazy)

    fun provideZoneItemBuilder(
    ): ZoneItemBuilder = ZoneItemBuilder(_Activity)

    fun provideCategoryAdapter(
    ): CategoryAdapter = CategoryAdapter()

    fun provideLayoutManager(
    ): RecyclerView.LayoutManager = LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)

    /**
     * The dependencies are passed on still wrapped in Lazy and are not resolved here.
     */
    fun providePresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<ZoneItemBuilder>
    ): CategoryContract.Presenter = CategoryPresenter(useCaseFactory, schedulerFactory, itemBuilder)
}
