package com.welrerel.feature.region

import a.a_2
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.welrerel.data.auth.FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class RegionModule(private val activity: Activity) {

    fun presenter(
            useCaseFactory: a_2<ContentService>,
            schedulerFactory: a_2<SchedulerFactory>,
            itemBuilder: a_2<RegionItemBuilder>
    ): RegionPresenterContract =
            RegionPresenter(useCaseFactory, schedulerFactory, itemBuilder)

    fun regionDataHelper(): RegionAdapter = RegionAdapter()

    fun itemBuilder(): RegionItemBuilder = RegionItemBuilder()

    fun facebookApi(facebookApiLazy: a_2<MeService>): SignInProvider =
            FacebookSignIn(activity, facebookApiLazy)

    fun layoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
}
