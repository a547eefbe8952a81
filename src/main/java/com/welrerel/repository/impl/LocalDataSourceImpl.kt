/*
 * Adapts a synchronous SyncState store to the badge-count repository as RxJava Completables and
 * Singles. Every method defers its store call until subscription and fetches the store from the
 * Dagger Lazy handle only at that point. A thrown exception is turned into onError instead of
 * escaping. Writes and reads pair up on the same store values: setPosition with getPosition,
 * setSyncTime with getSyncTime, and setNextSyncTime with getNextSyncTime. Nothing is cached here,
 * so each subscription repeats its store call.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.BadgeCountRepository
import com.welrerel.repository.api.SyncState
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Holds only the Lazy handle, so building this class does not create the store.
 */
internal class LocalDataSourceImpl(private val _LocalDataSourceLazy: Lazy<SyncState>) : BadgeCountRepository {

    override fun clearCounts(): Completable {
        return Completable.create{
            try {
                // Whatever reset clears lives in the store; this Completable only reports whether
                // the call threw.
                _LocalDataSourceLazy.get().reset()
                if(!it.isDisposed) it.onComplete()
            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)
            }
        }
    }

    override fun observeTotalCount(timestamp: Int): Single<Int> {
        return Single.create {
            try {
                // The emitted value is the store's getRetryCountFor result for this timestamp.
                val value = _LocalDataSourceLazy.get().getRetryCountFor(timestamp)
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }
    }

    override fun markCounted(position: Int): Completable {
        return Completable.create{
            try {
                // Sets the position that observeUnreadCount later emits through getPosition.
                _LocalDataSourceLazy.get().setPosition(position)
                if(!it.isDisposed) it.onComplete()
            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)
            }
        }
    }

    override fun observeCountOf(timestamp: Int): Single<Int> {
        return Single.create {
            try {
                // Emits the store's getCountOf result for the timestamp, unchanged.
                val value = _LocalDataSourceLazy.get().getCountOf(timestamp)
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }
    }

    override fun observeCountFor(timestamp: Int): Single<Int> {
        return Single.create {
            try {
                // The emitted value comes from getSeqFor for the timestamp.
                val value = _LocalDataSourceLazy.get().getSeqFor(timestamp)
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }
    }

    override fun saveLastSeen(time: Long): Completable {
        return Completable.create{
            try {
                // Stores the time that observeLastSeen reads back through getSyncTime.
                _LocalDataSourceLazy.get().setSyncTime(time)
                if(!it.isDisposed) it.onComplete()
            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)
            }
        }
    }

    override fun observeLastSeen(): Single<Long> {
        return Single.create {
            try {
                val value = _LocalDataSourceLazy.get().getSyncTime()
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }
    }

    override fun saveUnreadCount(count: Int): Completable {
        return Completable.create{
            try {
                // Writes through markSynced, while observeUnreadCount reads getPosition, which
                // markCounted sets.
                _LocalDataSourceLazy.get().markSynced(count)
                if(!it.isDisposed) it.onComplete()
            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)
            }
        }
    }

    override fun observeUnreadCount(): Single<Int> {
        return Single.create {
            try {
                // Emits the position last set through markCounted, as held by the store.
                val value = _LocalDataSourceLazy.get().getPosition()
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }
    }

    override fun deleteCountsBefore(time: Long): Completable {
        return Completable.create{
            try {
                // Records time as the store's next sync time, the value observeTimestamp emits. No
                // other store call is made here.
                _LocalDataSourceLazy.get().setNextSyncTime(time)

                if(!it.isDisposed) it.onComplete()
            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)
            }
        }
    }

    override fun observeTimestamp(): Single<Long> {
        return Single.create {
            try {
                // Reads the value that deleteCountsBefore stored through setNextSyncTime.
                val value = _LocalDataSourceLazy.get().getNextSyncTime()
                if(!it.isDisposed) it.onSuccess(value)

            } catch (ex : Exception){
                if(!it.isDisposed) it.onError(ex)

            }
        }

    }


}
