/*
 * Supplies the add-zone screen's objects and builds a new one on each call; the activity serves as
 * the Context for the zone factory and the layout manager.
 */
package com.welrerel.feature.offline.addzone

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

/**
 * The offline add-zone screen's module, bound to its activity; its factories call it.
 */
class AddZoneModule(private val activity: Activity) {

    /**
     * Passes the Lazy handles on unchanged; the presenter calls get() on them only when it
     * attaches, reloads or saves.
     */
    fun provideDialogPresenter(useCaseFactory: Lazy<ContentService>,
                               schedulerFactory: Lazy<SchedulerFactory>,
                               zoneFactory: Lazy<ZoneFactory>): AddZoneContract.AddZonePresenter =
            AddZonePresenter(useCaseFactory, schedulerFactory, zoneFactory)

    fun provideZoneFactory(): ZoneFactory = ZoneFactory(activity)

    /**
     * Vertical, not reversed.
     */
    fun provideLayoutManager(): RecyclerView.LayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    fun provideAdapter(): AddZoneAdapter = AddZoneAdapter()
}
