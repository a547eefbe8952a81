/*
 * Records content impressions in a local store and uploads them in batches, and keeps per-zone
 * counts, times and content pairs in the same store. Each public impression method only supplies a
 * type string to one shared append-and-upload routine. That routine runs under one lock, while the
 * zone operations share a second lock. Upload batch size comes from the configuration repository,
 * and the user identity comes from the user repository. All results are delivered through RxJava
 * Completable or Single.
 */
package com.welrerel.repository.impl

import dagger.Lazy
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.StatsRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ImpressionStore
import com.welrerel.repository.api.ImpressionUploader
import com.welrerel.repository.model.impression.Impression
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class ImpressionRepositoryImpl(_NetworkDataSourceLazy: Lazy<ImpressionUploader>,
                               _LocalDataSourceLazy: Lazy<ImpressionStore>,
                               _UserRepositoryLazy: Lazy<UserRepository>,
                               _SettingRepositoryLazy: Lazy<ConfigRepository>): StatsRepository {

    private val networkDataSource: Lazy<ImpressionUploader> = _NetworkDataSourceLazy
    private val localDataSource: Lazy<ImpressionStore> = _LocalDataSourceLazy
    private val userRepository: Lazy<UserRepository> = _UserRepositoryLazy
    private val settingRepository: Lazy<ConfigRepository> = _SettingRepositoryLazy

    /**
     * Held for the whole read-append-upload cycle, so two concurrent additions cannot each read
     * the stored list and overwrite the other's save.
     */
    private val impressionLock: Any = Any()
    /**
     * Guards the zone count, time and pair operations; being separate from impressionLock, these
     * calls do not wait for an upload in progress.
     */
    private val cacheLock: Any = Any()

    /**
     * Appends one impression to the stored list, saves it, then uploads and removes batches until
     * the in-memory list is empty, blocking on the user and setting lookups.
     */
    private fun addImpression(id: String, source: String, index: Int?, position: Int?, type: String): Completable {
        return Completable.create { emitter ->
            synchronized(impressionLock) {
                try {
                    val imps = localDataSource.get().getImpressions().toMutableList()
                    val u = userRepository.get().fetchCurrentUser().blockingGet()
                    // fetchSetting(false) supplies impsLogSize, the batch size used below.
                    val set = settingRepository.get().fetchSetting(false).blockingGet()

                    imps.add(Impression(id, source, index, position, type))
                    Timber.d("add impression: contentId=%s source=%s index=%d type=%s", id, source, index, type)
                    // Saving before any upload keeps the new impression stored even if an upload
                    // below throws.
                    localDataSource.get().saveImpressions(imps)

                    // Upload stored impressions in batches until none are left to take
                    do {
                        // While imps is non-empty, each pass removes at least one element, so the
                        // loop ends once imps is empty.
                        val data = takeImpressions(imps, set.impressionSetting.impsLogSize)
                        if (data.isEmpty()) {
                            break
                        }
                        // The user value may be null, so both id and credential may be null; the
                        // credential is encode, falling back to zencode.
                        networkDataSource.get().uploadImpressions(u.value?.userId, u.value?.encode ?: u.value?.zencode, data)
                        Timber.d("send article impression: %s %s", data.map {it.id}, imps.map { it.id })
                        // The store is rewritten only after a batch uploads without throwing; on
                        // failure the store still holds the last saved list, which includes that
                        // batch.
                        localDataSource.get().saveImpressions(imps)
                    } while (true)

                    if (!emitter.isDisposed) { emitter.onComplete() }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(ex)
                    }
                }
            }
        }
    }

    /**
     * This and the next four methods differ only in the type string passed to addImpression; each
     * one appends and uploads.
     */
    override fun saveStatsRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return addImpression(id, source, index, position, "article")
    }

    override fun deleteStatsRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return addImpression(id, source, index, position, "video")
    }

    override fun updateStatsRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return addImpression(id, source, index, position, "poll")
    }

    override fun clearStatsRange(id: String, source: String, index: Int?, position: Int?): Completable {
        return addImpression(id, source, index, position, "qaq")
    }

    override fun saveStatsCount(id: String, source: String, index: Int): Completable {
        // No position is recorded for this type.
        return addImpression(id, source, index, null, "infographic")
    }

    override fun deleteStats(id: String): Completable {
        return Completable.create { emitter ->
            try {
                // Unlike the zone operations, removal and key lookup here take no lock.
                localDataSource.get().removeImpression(id)
                if (!emitter.isDisposed) { emitter.onComplete() }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) { emitter.onError(ex) }
            }
        }
    }

    override fun fetchStatKeys(): Single<List<String>> {
        return Single.create { emitter ->
            try {
                val keys = localDataSource.get().getKeys()
                if (!emitter.isDisposed) { emitter.onSuccess(keys) }
            } catch (ex: Exception) {
                if (!emitter.isDisposed) { emitter.onError(ex) }
            }
        }
    }

    override fun fetchStatCounts(zoneId: String): Single<Map<String, Int>> {
        return Single.create { emitter ->
            synchronized(cacheLock) {
                try {
                    val res = localDataSource.get().getCounts(zoneId)
                    if (!emitter.isDisposed) { emitter.onSuccess(res) }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed) { emitter.onError(ex) }
                }
            }
        }
    }

    override fun saveStatsTime(zoneId: String, time: Long): Completable {
        return Completable.create { emitter ->
            synchronized(cacheLock) {
                try {
                    localDataSource.get().saveImpressionTime(zoneId, time)
                    if (!emitter.isDisposed) { emitter.onComplete() }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed) { emitter.onError(ex) }
                }
            }
        }
    }

    override fun saveStatsPair(zoneId: String, contentId: String): Completable {
        return Completable.create { emitter ->
            synchronized(cacheLock) {
                try {
                    localDataSource.get().saveImpression(zoneId, contentId)
                    if (!emitter.isDisposed) { emitter.onComplete() }
                } catch (ex: Exception) {
                    if (!emitter.isDisposed) { emitter.onError(ex) }
                }
            }
        }
    }

    // Removes the first `count` impressions (all when count <= 0) from the list and returns them in reverse order
    private fun takeImpressions(list: MutableList<Impression>, count: Int): List<Impression>{
        if (list.size <= 0){
            return emptyList()
        }

        // For [a,b,c,d,e], count 3 gives c=3, returns [c,b,a] and leaves [d,e]; count 0 or 10
        // takes all five and returns [e,d,c,b,a].
        val c = if (count <= 0 || count > list.size) list.size else count
        val res = ArrayList<Impression>(c)
        var index = c - 1
        // Removing from the highest index downward leaves the indices still to be read unchanged.
        while (index >= 0) {
            res.add(list[index])
            list.removeAt(index)
            index--
        }

        return res
    }
}
