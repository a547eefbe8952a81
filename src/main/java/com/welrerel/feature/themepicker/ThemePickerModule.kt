/*
 * Supplies the picker's dependencies, built from the hosting activity. These are the item builder,
 * the presenter, an image RequestManager shared by both adapters, the two adapters themselves, and
 * horizontal, non-reversed layout managers. The presenter's collaborators are passed as Lazy, so
 * each is created only when the presenter first asks for it. No binding here carries a scope
 * annotation.
 */
package com.welrerel.feature.themepicker

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import dagger.Module
import dagger.Provides

@Module
class ThemePickerModule(private val activity: Activity) {

    @Provides
    fun provideItemBuilder(): ThemeItemBuilder = ThemeItemBuilder()

    @Provides
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<ThemeItemBuilder>): ThemePickerContract.Presenter {
        return ThemePickerPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }

    @Provides
    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    @Provides
    fun providePreviewAdapter(glide: RequestManager) = ThemePickerAdapter2(activity, glide)

    @Provides
    fun providePickerAdapter(glide: RequestManager) = ThemePickerAdapter(activity, glide)

    @Provides
    fun providePreviewLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

    @Provides
    fun providePickerLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

}
