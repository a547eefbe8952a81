/*
 * Creates the offline download screen's pieces from one Activity: the item builder, the adapter, a
 * vertical list layout and the presenter wired to its lazily provided services.
 */
package com.welrerel.feature.offline.download

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class OfflineDownloadModule(private val _Activity: Activity) {

    /**
     * The Activity is the builder's Context for reading string resources.
     */
    fun createItemBuilder(): OfflineDownloadItemBuilder = OfflineDownloadItemBuilder(_Activity)

    fun createAdapter(): OfflineDownloadAdapter = OfflineDownloadAdapter()

    /**
     * The list is vertical and not reversed.
     */
    fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(_Activity, LinearLayoutManager.VERTICAL, false)

    /**
     * The Lazy dependencies are handed to the presenter as they are; nothing is resolved here.
     */
    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<OfflineDownloadItemBuilder>
    ): OfflineDownloadContract.Presenter = OfflineDownloadPresenter(
        useCaseFactory = useCaseFactory,
        schedulerFactory = schedulerFactory,
        itemBuilder = itemBuilder
    )
}
