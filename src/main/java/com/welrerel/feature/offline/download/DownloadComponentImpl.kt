package com.welrerel.feature.offline.download

import android.support.v7.widget.RecyclerView
import com.welrerel.di.AppGraph
import com.welrerel.di.of
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Child graph of AppGraph for OfflineDownloadModule: built from the module the screen passes, it makes the screen's
 * own objects once per graph through the module's factories and takes the rest from the root graph.
 */
class DownloadComponentImpl(private val app: AppGraph, private val module: OfflineDownloadModule) : DownloadComponent {
    private val downloadModuleProvideAdapterFactory: Provider<OfflineDownloadAdapter> by lazy { DoubleCheck.provider(DownloadModuleProvideAdapterFactory(module)) }
    private val downloadModuleProvideLayoutManagerFactory: Provider<RecyclerView.LayoutManager> by lazy { DoubleCheck.provider(DownloadModuleProvideLayoutManagerFactory(module)) }
    private val downloadModuleProvideDialogFactory: Provider<OfflineDownloadContract.Presenter> by lazy { DoubleCheck.provider(DownloadModuleProvideDialogFactory(module, of { app.contentServiceProvider }, of { app.schedulerFactoryProvider }, of { downloadModuleProvideItemBuilderFactory })) }
    private val downloadModuleProvideItemBuilderFactory: Provider<OfflineDownloadItemBuilder> by lazy { DoubleCheck.provider(DownloadModuleProvideItemBuilderFactory(module)) }

    override fun inject(activity: DownloadActivity) {
        DownloadActivityMembersInjector.injectSchedulerFactory(activity, app.schedulerFactoryProvider.get())
        DownloadActivityMembersInjector.injectAdapter(activity, downloadModuleProvideAdapterFactory.get())
        DownloadActivityMembersInjector.injectLayoutManager(activity, downloadModuleProvideLayoutManagerFactory.get())
    }
    override fun presenter(): OfflineDownloadContract.Presenter = downloadModuleProvideDialogFactory.get()
}
