/*
 * Factory methods for the region screen, each returning a new presenter, adapter, item builder,
 * sign-in provider or layout manager. The sign-in provider and the vertical, non-reversed layout
 * manager are bound to the activity given at construction, while the presenter receives its
 * dependencies as Lazy wrappers and resolves them itself through get().
 */
package com.welrerel.feature.region

import dagger.Lazy
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class RegionModule(private val activity: Activity) {

    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<RegionItemBuilder>
    ): RegionContract.RegionPresenterContract =
            RegionPresenter(useCaseFactory, schedulerFactory, itemBuilder)

    fun createRegionDataHelper(): RegionAdapter = RegionAdapter()

    fun createItemBuilder(): RegionItemBuilder = RegionItemBuilder()

    fun createFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider =
            FacebookSignIn(activity, facebookApiLazy)

    fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
}
