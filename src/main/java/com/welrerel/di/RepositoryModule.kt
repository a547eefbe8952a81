/*
 * Provides one ArticleViewStore as the SyncState and one LocalDataSourceImpl as the
 * BadgeCountRepository; the latter gets the store through Lazy, so the store is obtained only at
 * its first get().
 */
package com.welrerel.di

import com.welrerel.data.storage.ArticleViewStore
import com.welrerel.repository.BadgeCountRepository
import com.welrerel.repository.api.SyncState
import com.welrerel.repository.impl.LocalDataSourceImpl
import dagger.Lazy
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class RepositoryModule {

    @Singleton
    @Provides
    fun provideLocalDataSource(): SyncState {
        return ArticleViewStore()
    }

    @Singleton
    @Provides
    fun provideRepository(localDataSourceLazy: Lazy<SyncState>): BadgeCountRepository {
        return LocalDataSourceImpl(localDataSourceLazy)
    }
}
