/*
 * Fetches spotlight lists from the network and keeps a few spotlight values in a timestamp store.
 * The two fetch methods first resolve the current user and the endpoint by blocking on other
 * repositories, treating a failure of either as null, then call the API on the subscribing thread.
 * The other methods pair up on the store: removeSpotlight writes the timestamp that
 * fetchSpotlights sends, deleteSpotlight writes the long that fetchSpotlightCount returns, and
 * markSpotlight writes the int that observeSpotlightCount returns. Store or network errors reach
 * the subscriber through onError.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.SpotlightRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SpotlightApi
import com.welrerel.repository.api.TimestampStore
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.getSpotlightsGetFromTime
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Collaborators are dagger Lazy wrappers, resolved on their first get() inside a subscription.
 */
class SpotlightRepositoryImpl(
        private val networkDataSourceLazy: Lazy<SpotlightApi>,
        private val localDataSourceLazy: Lazy<TimestampStore>,
        private val settingRepositoryLazy: Lazy<ConfigRepository>,
        private val userRepositoryLazy: Lazy<UserRepository>
) : SpotlightRepository {

    override fun fetchSpotlights(limit: Int): Single<List<SpotlightContent>> {
        return Single.create<List<SpotlightContent>>() {
            val user = try {
                userRepositoryLazy.get().fetchCurrentUser().blockingGet().value
            } catch (e: Exception) {
                null
            }
            val endpoint = try {
                settingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            // Only the store read and the API call can fail this Single, because the user and
            // endpoint lookups were already reduced to null on error.
            try {
                val timestamp = localDataSourceLazy.get().getTimestamp()
                // getSpotlightsGetFromTime is an extension called even when endpoint is null, so a
                // missing endpoint does not stop the request.
                val spotlights = networkDataSourceLazy.get().fetchSpotlightsSince(endpoint.getSpotlightsGetFromTime(), user, timestamp, limit)
                if (!it.isDisposed) it.onSuccess(spotlights)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun fetchSpotlightsPage(offset: Int, limit: Int, source: String): Single<List<SpotlightContent>> {
        return Single.create<List<SpotlightContent>>() {
            val user = try {
                userRepositoryLazy.get().fetchCurrentUser().blockingGet().value
            } catch (e: Exception) {
                null
            }
            val endpoint = try {
                settingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            try {
                // Pages by offset and limit instead of the stored timestamp, so removeSpotlight
                // does not affect this call.
                val spotlights = networkDataSourceLazy.get().fetchSpotlights(endpoint.getSpotlightsGetFromTime(), user, offset, limit, source)
                if (!it.isDisposed) it.onSuccess(spotlights)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun fetchSpotlightCount(): Single<Long> {
        return Single.create<Long>() {
            try {
                // Returns the long last written by deleteSpotlight, not a count computed here.
                val count = localDataSourceLazy.get().getLongValue()
                if (!it.isDisposed) it.onSuccess(count)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun markSpotlight(id: Int): Completable {
        return Completable.create {
            try {
                // The id goes into the int slot that observeSpotlightCount reads back.
                localDataSourceLazy.get().setIntValue(id)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    /**
     * Reads the stored int once and completes, so later markSpotlight calls are not delivered to
     * existing subscribers.
     */
    override fun observeSpotlightCount(): Single<Int> {
        return Single.create<Int>() {
            try {
                val count = localDataSourceLazy.get().getIntValue()
                if (!it.isDisposed) it.onSuccess(count)
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun removeSpotlight(pubDate: Long): Completable {
        return Completable.create {
            try {
                // Moves the starting point sent by later fetchSpotlights calls to pubDate.
                localDataSourceLazy.get().setTimestamp(pubDate)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }

    override fun deleteSpotlight(pubDate: Long): Completable {
        return Completable.create {
            try {
                // pubDate becomes the value that fetchSpotlightCount returns.
                localDataSourceLazy.get().setLongValue(pubDate)
                if (!it.isDisposed) it.onComplete()
            } catch (e: Exception) {
                if (!it.isDisposed) it.onError(e)
            }
        }
    }
}
