/*
 * Builds the widget settings screen's presenter, item list builder and navigator. The builder and
 * the navigator get the activity the module was made with, and the presenter gets its three
 * dependencies as Lazy, passed on unchanged.
 */
package com.welrerel.feature.widget.config

import android.app.Activity
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

/**
 * The widget configuration screen's module, bound to its activity; its three factories call it.
 */
class WidgetConfigModule(private val activity: Activity) {

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<ItemListBuilder>): WidgetConfigContract.Presenter =
            WidgetConfigPresenter(useCaseFactory, schedulerFactory, itemBuilder)

    fun provideDependency(): ItemListBuilder = ItemListBuilder(activity)

    fun provideNavigator(): Navigator = Navigator(activity)
}
