/*
 * Exposes a widget store's synchronous reads and writes as RxJava Single and Completable streams.
 * Each method builds its stream with create, so the store call runs only when something
 * subscribes, on the subscribing thread, and runs again for every new subscription. The store
 * comes through a Dagger Lazy, so it is obtained on the first subscription rather than when this
 * class is built. Every method catches any Exception from the store and passes it to onError. Each
 * one checks isDisposed before emitting, so nothing is sent to a subscriber that has already
 * disposed.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.WidgetRepository
import com.welrerel.repository.api.WidgetStore
import com.welrerel.repository.model.ContentList
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.WidgetConfig
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The store holder is read only inside the emitters, never in the constructor, so building this
 * repository does not create the store.
 */
class WidgetRepositoryImpl(private val _LocalDataSourceLazy: Lazy<WidgetStore>) : WidgetRepository {
    override fun fetchWidgetConfig(id: Int): Single<Optional<WidgetConfig>> {
        return Single.create {
            try {
                val widget = _LocalDataSourceLazy.get().getWidgetConfig(id)
                if (!it.isDisposed) it.onSuccess(Optional(widget))
            } catch (e: Exception) {
                // A failure thrown by Lazy.get() itself also ends up here, because it runs inside
                // the same try block as the store call.
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun saveWidgetConfig(id: Int, config: WidgetConfig): Completable {
        return Completable.create {
            try {
                _LocalDataSourceLazy.get().saveWidgetConfig(id, config)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun fetchWidgetContents(id: Int): Single<Optional<ContentList>> {
        return Single.create {
            try {
                val content = _LocalDataSourceLazy.get().getWidgetContents(id)
                if (!it.isDisposed) it.onSuccess(Optional(content))
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun saveWidgetContents(id: Int, contents: ContentList): Completable {
        return Completable.create {
            try {
                _LocalDataSourceLazy.get().saveWidgetContents(id, contents)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun deleteWidget(id: Int): Completable {
        return Completable.create {
            try {
                _LocalDataSourceLazy.get().removeWidget(id)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun saveWidgetPosition(id: Int, position: Int): Completable {
        return Completable.create {
            try {
                _LocalDataSourceLazy.get().setWidgetPosition(id, position)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }
}
