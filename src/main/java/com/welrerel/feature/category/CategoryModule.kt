package com.welrerel.feature.category

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import a.a_2
import com.welrerel.data.auth.FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class CategoryModule(
    private val _Activity: Activity
) {
    fun provideFacebookApi(
        facebookApiLazy: a_2<MeService>
    ): SignInProvider = FacebookSignIn(_Activity, facebookApiLazy)

    /**
     * The Activity serves as the Context for loading the empty-result message string.
     */
    fun provideZoneItemBuilder(
    ): ZoneItemBuilder = ZoneItemBuilder(_Activity)

    /**
     * Each call returns a new adapter, so decorations are never shared between lists.
     */
    fun provideCategoryAdapter(
    ): CategoryAdapter = CategoryAdapter()

    /**
     * Vertical and not reversed, so the first item appears at the top.
     */
    fun provideLayoutManager(
    ): RecyclerView.LayoutManager = LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)

    /**
     * The dependencies are passed on still wrapped in a_2 and are not resolved here.
     */
    fun providePresenter(
            useCaseFactory: a_2<ContentService>,
            schedulerFactory: a_2<SchedulerFactory>,
            itemBuilder: a_2<ZoneItemBuilder>
    ): CategoryContract.Presenter = CategoryPresenter(useCaseFactory, schedulerFactory, itemBuilder)
}
