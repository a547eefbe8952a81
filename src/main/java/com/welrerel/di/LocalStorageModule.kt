/*
 * Builds the widget repository on a no-argument local store, its only data source, passed lazily
 * so the store is created on the first get().
 */
package com.welrerel.di

import com.welrerel.data.widget.WidgetLocalStore
import com.welrerel.repository.WidgetRepository
import com.welrerel.repository.api.WidgetStore
import com.welrerel.repository.impl.WidgetRepositoryImpl
import javax.inject.Singleton

class LocalStorageModule {

    @Singleton
    fun provideLocalZoneSource(): WidgetStore
            = WidgetLocalStore()

    @Singleton
    fun provideZoneRepository(
        localDataSourceLazy: dagger.Lazy<WidgetStore>
    ): WidgetRepository
            = WidgetRepositoryImpl(
        _LocalDataSourceLazy = localDataSourceLazy
    )
}
