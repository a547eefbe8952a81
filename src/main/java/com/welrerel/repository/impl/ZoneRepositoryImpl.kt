/*
 * Keeps a user's bookmark zones, followed publishers and offline copies of zones in step across a
 * network API, a local store and in-memory caches. Most methods wrap blocking calls to the lazily
 * provided dependencies in an Rx Single, Completable or Observable, so the work runs when the
 * result is subscribed. Write methods store a new list and then push it into a subject. The
 * matching observe method emits a first loaded value and then concatenates that subject, so its
 * observers see later changes. For most user data, the login state from the user repository
 * decides whether the network is called, and an AuthenticateException makes several methods sign
 * the user out. Offline saving handles one zone at a time: isPublisherFollowed starts or queues a
 * zone, progress flows through offlineStatusSubject, observeOfflineRunning clears a finished zone
 * and startNextOfflineZone takes the next queued one.
 */
package com.welrerel.repository.impl

import android.content.Context
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.PublisherApi
import com.welrerel.repository.api.ZoneStore
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.Cached
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.getPublishersGetDetail
import com.welrerel.repository.model.getPublishersGetHot
import com.welrerel.repository.model.getUsersGetAsset
import com.welrerel.repository.model.getUsersPostFollowMultiZone
import com.welrerel.repository.model.getUsersPostSetBookmarkZone
import com.welrerel.repository.model.getUsersPostUnfollowZone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.offline.ErrorOfflineStatus
import com.welrerel.repository.model.offline.OfflineStatus
import com.welrerel.repository.model.offline.ProcessOfflineStatus
import com.welrerel.repository.model.offline.QueueOfflineStatus
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.Callable

/**
 * Each dependency comes through dagger.Lazy, so it is created on its first get() call and that
 * same instance is reused afterwards. _Context is used only to find the files directory for
 * offline zones.
 */
class ZoneRepositoryImpl(
    private val _Context: Context,
    private val _NetworkDataSourceLazy: Lazy<PublisherApi>,
    private val _LocalDataSourceLazy: Lazy<ZoneStore>,
    private val _SettingRepositoryLazy: Lazy<ConfigRepository>,
    private val _ContentRepositoryLazy: Lazy<ContentRepository>,
    private val _UserRepositoryLazy: Lazy<UserRepository>
) : PublisherRepository {
    
    /**
     * Null means not loaded yet. The first observeBookmarkZones call fills it, and saveZones
     * and clearPublishers replace it.
     */
    private var cachedZones: List<Zone>? = null
    /**
     * Carries the lists written by saveZones and clearPublishers to observers of
     * observeBookmarkZones. toSerialized lets these onNext calls come from different threads. As a
     * PublishSubject it replays nothing, so a subscriber only sees lists emitted after it
     * subscribed.
     */
    private val bookmarkZonesSubject = PublishSubject.create<List<Zone>>().toSerialized()
    /**
     * Carries the lists passed to deleteZones into observeZones.
     */
    private val localZonesSubject = PublishSubject.create<List<Zone>>().toSerialized()
    /**
     * Carries the lists saved by savePublisherList into observePublishers.
     */
    private val followedPublishersSubject = PublishSubject.create<List<Publisher>>().toSerialized()
    /**
     * Offline progress, queue and error statuses. As a BehaviorSubject it hands its latest status
     * to each new subscriber, so observeOfflineStatus and observeOfflineRunning get the current
     * state as soon as they subscribe.
     */
    private val offlineStatusSubject = BehaviorSubject.create<OfflineStatus>().toSerialized()
    /**
     * Emits the sum of queued and processing zone ids after either list changes, and feeds
     * observePublisherCount.
     */
    private val offlineQueueCountSubject = PublishSubject.create<Int>().toSerialized()
    /**
     * Emits the followed-publisher list after each network load or local follow change, and an
     * empty list when no user is logged in.
     */
    private val publishersSubject = PublishSubject.create<List<Publisher>>().toSerialized()
    /**
     * Zone id currently being saved for offline reading. Ids are added only while this list is
     * empty, in isPublisherFollowed and startNextOfflineZone, so it holds at most one id.
     * observeOfflineRunning removes the id once that zone finishes or fails.
     */
    private val processingOfflineIds = arrayListOf<String>()
    /**
     * First-in, first-out queue of zone ids waiting for offline saving. isPublisherFollowed
     * appends ids, and startNextOfflineZone takes the one at index 0.
     */
    private val queuingOfflineIds = arrayListOf<String>()
    /**
     * Holds the followed-publisher list for fetchFollowedPublishers and updatePublisher. Its
     * isValid flag, together with a null value, decides when the network is asked again.
     */
    private val publishersCache = Cached<List<Publisher>>(300000L)
    /**
     * Guards the cache re-check and network load in fetchFollowedPublishers, so concurrent callers
     * that find a stale cache make only one request.
     */
    private val cacheLock = Object()
    
    /**
     * Loads the hot publishers from the network without needing a session or login.
     */
    override fun fetchPublisherList(): Single<List<Publisher>> {
        return Single.create<List<Publisher>> { emitter ->
            val endpoint = try {
                // A failing endpoint lookup is turned into null and still passed to
                // getPublishersGetHot. Only a failure of the network call itself goes to onError.
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (exception: Exception) {
                null
            }
            try {
                val result = _NetworkDataSourceLazy.get().fetchPublishers(endpoint.getPublishersGetHot())
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Emits the merged bookmark zones once, from the cache, the store or the settings defaults,
     * then again for each list pushed into bookmarkZonesSubject. If the first load fails, the
     * stream ends with that error and never subscribes to the subject. concatWith subscribes to
     * the PublishSubject only after the first list, so a list pushed before then is not delivered,
     * although it is already in cachedZones.
     */
    override fun observeBookmarkZones(): Observable<BookmarkZones> {
        return Single.create<List<Zone>> { emitter ->
            try {
                // Cached zones are reused until saveZones or clearPublishers replace
                // them. Only a failed load leaves the cache empty.
                val zones = cachedZones ?: getUserZones().also { cachedZones = it }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(zones)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
            .toObservable()
            .concatWith(bookmarkZonesSubject)
            .flatMap(Function<List<Zone>, ObservableSource<BookmarkZones>> { zones ->
                Single.create<BookmarkZones> { emitter ->
                    try {
                        // Settings are read again for every emitted list, so fixed, excluded,
                        // updated and renamed zones follow the current settings. A null list in
                        // the settings counts as empty.
                        val setting = _SettingRepositoryLazy.get().fetchSetting(false).blockingGet()
                        val fixedZones = setting.zoneSetting.fixedZones ?: listOf()
                        val excludeZones = setting.zoneSetting.excludeZones ?: listOf()
                        val updateZones = setting.zoneSetting.updateZones ?: listOf()
                        val changedZones = setting.zoneSetting.changedZones ?: listOf()
                        // Example: with fixed [A], user zones [A, B, C] and excluded [C], the
                        // first step gives [A, B] with B marked not fixed. Then a zone whose
                        // zoneId matches an update entry is replaced by that entry, keeping its
                        // fixed flag. Last, a zone whose id matches a changed entry's oldId takes
                        // that entry's newId, so a change from B to D gives [A, D].
                        val result = fixedZones
                            .plus(zones
                                .filter { zone -> !fixedZones.contains(zone) && !excludeZones.contains(zone) }
                                .map { zone -> zone.withFixed(false) })
                            .map { zone ->
                                val update = updateZones.find { updatedZone -> updatedZone.zoneId == zone.zoneId }
                                if (update != null) {
                                    update.withFixed(zone.fixed)
                                } else {
                                    zone
                                }
                            }.map { zone ->
                                val changed = changedZones.find { updatedZone -> updatedZone.oldId == zone.zoneId }?.newId
                                if (changed != null) {
                                    zone.withId(changed)
                                } else {
                                    zone
                                }
                            }
                        if (!emitter.isDisposed) {
                            // The feed name and default news tab come from the same settings read
                            // as the zone list, so the three values always match.
                            emitter.onSuccess(BookmarkZones(result, setting.zoneSetting.feedName, setting.zoneSetting.defaultZoneNewsTab))
                        }
                    } catch (exception: Exception) {
                        if (!emitter.isDisposed) {
                            emitter.onError(exception)
                        }
                    }
                }.toObservable()
            })
    }
    
    /**
     * Returns the user's zones without the fixed ones. When logged in, the network list is used;
     * if that throws, the stored list for the user id is used, and if that throws too, an empty
     * list. When logged out, the stored list for a null publisher is used. Errors reading the user
     * or the settings, or a missing session for a logged-in user, end in onError.
     */
    override fun fetchZones(): Single<List<Zone>> {
        return Single.create<List<Zone>> { emitter ->
            try {
                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                val setting = _SettingRepositoryLazy.get().fetchSetting(false).blockingGet()
                val result = if (isLoggedIn(user.value)) {
                    // Even after isLoggedIn passed, a null session aborts with
                    // AuthenticateException. This method does not sign the user out for it.
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (exception: Exception) {
                        null
                    }
                    try {
                        _NetworkDataSourceLazy.get().fetchZones(endpoint.getUsersGetAsset(), session)
                    } catch (exception: Exception) {
                        try {
                            // The store fallback reads with the user's id, while the logged-out
                            // branch below reads with null.
                            _LocalDataSourceLazy.get().getZonesByPublisher(user.value!!.userId) ?: listOf()
                        } catch (exception: Exception) {
                            listOf<Zone>()
                        }
                    }
                } else {
                    try {
                        _LocalDataSourceLazy.get().getZonesByPublisher(null) ?: listOf<Zone>()
                    } catch (exception: Exception) {
                        listOf<Zone>()
                    }
                }.filter { zone ->
                    setting.zoneSetting.fixedZones?.contains(zone)?.not() ?: true
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Stores a new bookmark zone list. For a logged-in user the server is updated first, so a
     * network failure ends in onError before anything is stored locally or cached. The store is
     * keyed by the user id, or by null when there is no user.
     */
    override fun saveZones(zones: List<Zone>): Completable {
        return Completable.create { emitter ->
            try {
                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                val isLoggedIn = isLoggedIn(user.value)
                if (isLoggedIn) {
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (exception: Exception) {
                        null
                    }
                    _NetworkDataSourceLazy.get().updateZones(endpoint.getUsersPostSetBookmarkZone(), session, zones)
                }
                _LocalDataSourceLazy.get().saveZonesFor(user.value?.userId, zones)
                cachedZones = zones
                // cachedZones is set before the list is emitted, so an observeBookmarkZones
                // subscription made after this point starts from the saved list.
                bookmarkZonesSubject.onNext(zones)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                // Only an AuthenticateException signs the user out. signOut blocks until it is
                // done, and the error is still passed to the subscriber afterwards.
                if (exception is AuthenticateException) {
                    _UserRepositoryLazy.get().signOut().blockingAwait()
                }
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Resets the bookmark zones. When logged in, the server's list is used and stored under the
     * user id. When logged out, getUserZones is used, and only the cache and the subject are
     * updated, with nothing written to the store. An AuthenticateException here goes to the
     * subscriber without a sign-out.
     */
    override fun clearPublishers(): Completable {
        return Completable.create { emitter ->
            try {
                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                if (isLoggedIn(user.value)) {
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (exception: Exception) {
                        null
                    }
                    var zones = _NetworkDataSourceLazy.get().fetchZones(endpoint.getUsersGetAsset(), session)
                    if (zones.isEmpty()) {
                        // An empty server list is replaced by getUserZones, which reads the store
                        // for the current user or falls back to the defaults. The same list is
                        // then sent back to the server.
                        zones = getUserZones()
                        _NetworkDataSourceLazy.get().updateZones(endpoint.getUsersPostSetBookmarkZone(), session, zones)
                    }
                    _LocalDataSourceLazy.get().saveZonesFor(user.value!!.userId, zones)
                    cachedZones = zones
                    bookmarkZonesSubject.onNext(zones)
                } else {
                    val zones = getUserZones()
                    cachedZones = zones
                    bookmarkZonesSubject.onNext(zones)
                }
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Emits the stored zones with the settings' fixed zones in front, then each list that
     * deleteZones pushes. Lists from localZonesSubject are passed on as given, without fixed zones
     * added. distinctUntilChanged drops a list equal to the one just emitted.
     */
    override fun observeZones(): Observable<List<Zone>> {
        return Single.create<List<Zone>> { emitter ->
            try {
                val result = _LocalDataSourceLazy.get().getZones().run {
                    val fixedZones = _SettingRepositoryLazy.get().fetchSetting(false).blockingGet().zoneSetting.fixedZones ?: listOf()
                    // Example: fixed [A] and stored [B, A] give [A, B], so a stored zone equal to
                    // a fixed one appears only once.
                    fixedZones
                        .plus(this.filter { zone -> !fixedZones.contains(zone) })
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
            .toObservable()
            .concatWith(localZonesSubject)
            .distinctUntilChanged()
    }
    
    /**
     * Passes the given list to the store's saveZones and, once that returns, emits the same list
     * to observeZones subscribers. A store failure ends in onError and nothing is emitted.
     */
    override fun deleteZones(zones: List<Zone>): Completable {
        return Completable.create { emitter ->
            try {
                _LocalDataSourceLazy.get().saveZones(zones)
                localZonesSubject.onNext(zones)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Emits the stored publishers, then each list savePublisherList pushes. Equal lists in a row
     * are dropped.
     */
    override fun observePublishers(): Observable<List<Publisher>> {
        return Single.create<List<Publisher>> { emitter ->
            try {
                val result = _LocalDataSourceLazy.get().getPublishers()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
            .toObservable()
            .concatWith(followedPublishersSubject)
            .distinctUntilChanged()
    }
    
    /**
     * Stores the publishers locally, notifies observePublishers and completes, then hands the list
     * to the user repository. The return after a local failure skips that second step. Because
     * onComplete comes first, subscribers learn of completion before the user repository call
     * runs, and that call's failures are ignored.
     */
    override fun savePublisherList(publishers: List<Publisher>): Completable {
        return Completable.create { emitter ->
            try {
                _LocalDataSourceLazy.get().savePublishers(publishers)
                followedPublishersSubject.onNext(publishers)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
                return@create
            }
            try {
                _UserRepositoryLazy.get().savePublishers(publishers).blockingAwait()
            } catch (ex: java.lang.Exception) { }
        }
    }
    
    @Suppress("INACCESSIBLE_TYPE")
    override fun observePublisherCount(): Observable<Int> {
        // Observable.just takes the sum when this method is called, not when the result is
        // subscribed; later counts come from offlineQueueCountSubject. Example: one zone
        // processing and two queued give a first value of 3.
        return Observable.just(queuingOfflineIds.size + processingOfflineIds.size)
            .concatWith(offlineQueueCountSubject)
            .distinctUntilChanged()
    }
    
    // Emits false once a zone has finished or failed, and drops it from the processing list
    fun observeOfflineRunning(): Observable<Boolean> {
        return offlineStatusSubject
            .map(Function<OfflineStatus, Boolean> { offlineStatus ->
                if (offlineStatus !is ErrorOfflineStatus && (offlineStatus !is ProcessOfflineStatus || offlineStatus.percent != 100)) {
                    true
                } else {
                    // Removing the id empties processingOfflineIds, and that is what lets
                    // startNextOfflineZone take the next queued zone.
                    processingOfflineIds.remove(offlineStatus.zoneId)
                    offlineQueueCountSubject.onNext(queuingOfflineIds.size + processingOfflineIds.size)
                    false
                }
            })
    }
    
    @Suppress("INACCESSIBLE_TYPE")
    fun startNextOfflineZone(): Single<Boolean> {
        // Deferred, so the lists are checked when the result is subscribed. A queued zone starts
        // only when none is processing, and the head of the queue moves to processing before
        // processOfflineZone is subscribed; otherwise the result is false. Moving an id from the
        // queue to processing leaves the sum unchanged, so no new count is emitted.
        return Single
            .defer<Boolean> {
                if (processingOfflineIds.size < 1 && queuingOfflineIds.size > 0) {
                    val zoneId = queuingOfflineIds[0]
                    processingOfflineIds.add(zoneId)
                    queuingOfflineIds.removeAt(0)
                    processOfflineZone(zoneId)
                } else {
                    Single.just(false)
                }
            }
    }
    
    /**
     * For each list from observeZones, emits one status per zone, then switches to live statuses
     * from offlineStatusSubject. A queued id gets QueueOfflineStatus, and any other zone gets its
     * stored status. The live subject never completes, so with flatMap each later zone list adds
     * another concat that runs alongside the earlier ones.
     */
    override fun observeOfflineStatus(): Observable<OfflineStatus> {
        return observeZones()
            .flatMap(Function<List<Zone>, ObservableSource<OfflineStatus>> { zones ->
                val statuses = arrayListOf<Observable<OfflineStatus>>()
                for (zone in zones) {
                    statuses.add(
                        Observable.just<OfflineStatus>(
                            if (queuingOfflineIds.contains(zone.zoneId)) {
                                QueueOfflineStatus(zoneId = zone.zoneId)
                            } else {
                                // Stored statuses are read while the zone list is mapped, because
                                // Observable.just receives a value that is already computed.
                                _LocalDataSourceLazy.get().getOfflineStatus(zone.zoneId)
                            })
                    )
                }
                statuses.add(offlineStatusSubject)
                Observable.concat(statuses)
            })
    }
    
    /**
     * Requests offline saving for a zone, checked at subscription through Single.defer. A zone
     * that is already processing or queued gives false. If another zone is processing, the id is
     * queued, the count and a QueueOfflineStatus are emitted, and true returns at once. Otherwise
     * the zone starts processing and the result is that of processOfflineZone.
     */
    @Suppress("INACCESSIBLE_TYPE")
    override fun isPublisherFollowed(zoneId: String): Single<Boolean> {
        return Single.defer<Boolean> {
            if (!processingOfflineIds.contains(zoneId) && !queuingOfflineIds.contains(zoneId)) {
                if (processingOfflineIds.size >= 1) {
                    queuingOfflineIds.add(zoneId)
                    offlineQueueCountSubject.onNext(queuingOfflineIds.size + processingOfflineIds.size)
                    offlineStatusSubject.onNext(QueueOfflineStatus(zoneId = zoneId))
                    Single.just(true)
                } else {
                    // The new id is counted before saving starts, so the count already includes it
                    // while the zone is being processed.
                    processingOfflineIds.add(zoneId)
                    offlineQueueCountSubject.onNext(queuingOfflineIds.size + processingOfflineIds.size)
                    processOfflineZone(zoneId)
                }
            } else {
                Single.just(false)
            }
        }
    }
    
    /**
     * Deletes the zone's content through the content repository, then removes the zone from the
     * store. A failure in the first step ends in onError before removeZone runs.
     */
    override fun unfollowPublisher(zoneId: String): Completable {
        return Completable.create { emitter ->
            try {
                _ContentRepositoryLazy.get().deleteContent(zoneId).blockingAwait()
                _LocalDataSourceLazy.get().removeZone(zoneId)
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Emits the followed publishers from fetchFollowedPublishers, then every list published to
     * publishersSubject. A list that the fetch itself pushes into the subject is sent before
     * concatWith subscribes to it, so it is not received twice.
     */
    override fun observePublisherList(): Observable<List<Publisher>> {
        // Deferred, so every subscription runs a fresh fetchFollowedPublishers.
        return Observable.defer<List<Publisher>> {
            fetchFollowedPublishers().toObservable()
                .concatWith(publishersSubject)
                .distinctUntilChanged()
        }
    }
    
    /**
     * For a logged-in user, returns the followed publishers from publishersCache, loading them
     * from the network when the cache is null or not valid. An AuthenticateException signs the
     * user out before the error is passed on.
     */
    override fun fetchFollowedPublishers(): Single<List<Publisher>> {
        return Single.create<List<Publisher>> { emitter ->
            try {
                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                val isLoggedIn = isLoggedIn(user.value)
                val result = if (isLoggedIn) {
                    var publishers = publishersCache.value
                    if (publishers == null || !publishersCache.isValid) {
                        // Double-checked: the cache is read again under cacheLock. A thread that
                        // waited while another one loaded then uses that result instead of calling
                        // the network again.
                        synchronized(cacheLock) {
                            publishers = publishersCache.value
                            if (publishers == null || !publishersCache.isValid) {
                                val session = user.value?.session ?: throw AuthenticateException()
                                val endpoint = try {
                                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                                } catch (exception: Exception) {
                                    null
                                }
                                publishers = _NetworkDataSourceLazy.get().fetchFollowedPublishers(endpoint.getUsersGetAsset(), session)
                                // The loaded list is stored and also pushed to publishersSubject,
                                // so other observePublisherList subscribers receive it.
                                publishersCache.update(publishers, true)
                                publishersSubject.onNext(publishers)
                            }
                        }
                    }
                    publishers!!
                } else {
                    // Clearing the value to null makes the next logged-in call load from the
                    // network, whatever isValid says.
                    publishersCache.update(null, false)
                    publishersSubject.onNext(listOf())
                    listOf<Publisher>()
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (exception is AuthenticateException) {
                    _UserRepositoryLazy.get().signOut().blockingAwait()
                }
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Follows or unfollows one publisher on the server, with the endpoint chosen by follow, then
     * applies the same change to the cached list and publishes it. Example: with a cache of [B,
     * C], following A gives [A, B, C] and unfollowing C gives [B]. A logged-out user completes
     * with no call, and a network error leaves the cache unchanged.
     */
    override fun updatePublisher(publisher: Publisher, follow: Boolean, source: String): Completable {
        return Completable.create { emitter ->
            try {
                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                if (isLoggedIn(user.value)) {
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (exception: Exception) {
                        null
                    }
                    _NetworkDataSourceLazy.get().updatePublisher(
                        if (follow) endpoint.getUsersPostFollowMultiZone() else endpoint.getUsersPostUnfollowZone(),
                        session,
                        publisher.id,
                        follow,
                        source
                    )
                    // A null cache counts as empty, so a follow before any load produces a
                    // one-item list.
                    val currentPublishers = publishersCache.value ?: listOf()
                    // The cache changes only when it differs, so repeating a follow or an unfollow
                    // publishes nothing.
                    if (follow && !currentPublishers.contains(publisher)) {
                        val newPublishers = listOf(publisher).plus(currentPublishers)
                        publishersCache.update(newPublishers, false)
                        publishersSubject.onNext(newPublishers)
                    }
                    if (!follow && currentPublishers.contains(publisher)) {
                        // filterNot drops every entry equal to the publisher, not only the first
                        // one.
                        val newPublishers = currentPublishers.filterNot { it == publisher }
                        publishersCache.update(newPublishers, false)
                        publishersSubject.onNext(newPublishers)
                    }
                }
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (exception is AuthenticateException) {
                    _UserRepositoryLazy.get().signOut().blockingAwait()
                }
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Sends the given publisher ids as one list to the follow-multi endpoint, only for a logged-in
     * user. The user is the first item from observeUser rather than fetchCurrentUser. Errors go to
     * the subscriber and never lead to signOut.
     */
    override fun reorderPublishers(publishers: List<Int>): Completable {
        return Completable.create { emitter ->
            try {
                val user = _UserRepositoryLazy.get().observeUser().blockingFirst()
                if (isLoggedIn(user.value)) {
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (exception: Exception) {
                        null
                    }
                    _NetworkDataSourceLazy.get().followPublishers(endpoint.getUsersPostFollowMultiZone(), session, publishers)
                }
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Blocking load of publishers using the user's session and gy value, with gy taken as 0 when
     * it is null. Errors other than AuthenticateException are rethrown. On AuthenticateException,
     * a logged-in user is signed out and the error is rethrown. A user who is not logged in is
     * signed out and the load is retried recursively, reading the user again.
     */
    private fun loadPublishers(): List<Publisher> {
        val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        return try {
            // A missing session throws AuthenticateException right here, which leads into the
            // sign-out handling below.
            val session = user.value?.session ?: throw AuthenticateException()
            val gy = user.value?.gy ?: 0
            val endpoint = try {
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (exception: Exception) {
                null
            }
            _NetworkDataSourceLazy.get().fetchPublishers(endpoint.getUsersGetAsset(), session, gy)
        } catch (exception: java.lang.Exception) {
            if (exception is AuthenticateException) {
                if (isLoggedIn(user.value)) {
                    _UserRepositoryLazy.get().signOut().blockingAwait()
                    throw exception
                } else {
                    // Not logged in: obtain a new session and retry
                    _UserRepositoryLazy.get().signOut().blockingAwait()
                    loadPublishers()
                }
            } else {
                throw exception
            }
        }
    }
    
    /**
     * Runs loadPublishers at subscription and passes on its result or its error.
     */
    override fun fetchPublishers(): Single<List<Publisher>> {
        return Single.create<List<Publisher>> { emitter ->
            try {
                val result = loadPublishers()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Builds the full zone list. The server is asked using the session, after syncUser for a
     * logged-in user. Stored zones of a null publisher that are not already in the result go in
     * front, then the fixed zones are removed.
     */
    override fun fetchZoneList(): Single<List<Zone>> {
        return Single.create<List<Zone>> { emitter ->
            try {
                val user = _UserRepositoryLazy.get().observeUser().blockingFirst()
                val setting = _SettingRepositoryLazy.get().fetchSetting(false).blockingGet()
                val result = run {
                    var result = try {
                        val session = user.value?.session ?: throw AuthenticateException()
                        if (isLoggedIn(user.value)) {
                            // syncUser blocks until it is done, and its failure lands in the catch
                            // below like a network error.
                            _UserRepositoryLazy.get().syncUser().blockingAwait()
                        }
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (exception: Exception) {
                            null
                        }
                        _NetworkDataSourceLazy.get().fetchZones(endpoint.getUsersPostSetBookmarkZone(), session, 0, 9999)
                    } catch (exception: Exception) {
                        if (exception is AuthenticateException) {
                            if (isLoggedIn(user.value)) {
                                _UserRepositoryLazy.get().signOut().blockingAwait()
                            } else {
                                _UserRepositoryLazy.get().signOut().blockingAwait()
                            }
                            // On AuthenticateException both login states sign out and use the
                            // default zones, so this path reaches onError only if signOut itself
                            // fails.
                            setting.zoneSetting.defaultZones
                        } else {
                            // For other errors, a logged-in user gets the error, while a
                            // logged-out user gets the default zones.
                            if (isLoggedIn(user.value)) {
                                throw exception
                            } else {
                                setting.zoneSetting.defaultZones
                            }
                        }
                    }
                    // Example: stored [X, Y] and result [Y, Z] give [X, Y, Z]. A null store result
                    // leaves the list as it is, and an exception from the store is not caught
                    // here, so it ends in onError.
                    _LocalDataSourceLazy.get().getZonesByPublisher(null)?.also { localZones ->
                        result = localZones.filterNot(result::contains) + result
                    }
                    // Uses the same fixed-zone rule as fetchZones, where a null fixed list keeps
                    // all zones.
                    result.filter { zone -> setting.zoneSetting.fixedZones?.contains(zone)?.not() ?: true }
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    /**
     * Loads one publisher's profile by id from the detail endpoint. As in fetchPublisherList, a
     * failed endpoint lookup is passed on as null.
     */
    override fun fetchPublisherProfile(id: Int): Single<PublisherProfile> {
        return Single.create<PublisherProfile> { emitter ->
            val endpoint = try {
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (exception: Exception) {
                null
            }
            try {
                val result = _NetworkDataSourceLazy.get().fetchPublisherProfile(endpoint.getPublishersGetDetail(), id)
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (exception: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
    
    // Stores the zone's contents for offline reading, reporting progress in percent
    private fun processOfflineZone(zoneId: String): Single<Boolean> {
        // Fetches bundles with the argument "offline", deletes the zone's existing content, then
        // saves each bundle. For each bundle it also runs the saved-content check and checks each
        // image body, ignoring failures of single items so the rest still run. Progress is 0
        // first, then progress * 100 / size after each bundle: with 3 bundles that gives 33, 66
        // and 100, and the last value is always exactly 100. An empty list emits only 0 and never
        // divides.
        return _ContentRepositoryLazy.get().fetchContentBundles(zoneId, 50, "offline")
            .flatMap(Function<List<ContentBundle>, SingleSource<List<ContentBundle>>> { list ->
                _ContentRepositoryLazy.get()
                    .deleteContent(zoneId)
                    .toSingle(Callable { list })
            })
            .flatMap(Function<List<ContentBundle>, SingleSource<Boolean>> { list ->
                var progress = 0
                // The list here is the one fetched before deleteContent, since toSingle re-emits
                // it once the delete completes. 0 percent is sent before any bundle is saved.
                offlineStatusSubject.onNext(ProcessOfflineStatus(zoneId = zoneId, percent = progress))
                // Makes the zone's directory before saving. A failure there is swallowed inside
                // createOfflineDir.
                createOfflineDir(zoneId)
                list.forEach { bundle ->
                    val content = bundle.content
                    val bodies = bundle.bodies
                    try {
                        _ContentRepositoryLazy.get().updateContentBundle(zoneId, bundle).blockingGet()
                    } catch (exception: Exception) { }
                    try {
                        _ContentRepositoryLazy.get().checkContentSaved(zoneId, content).blockingGet()
                    } catch (exception: Exception) { }
                    // Only bodies of type ContentImage are checked. Each image has its own try, so
                    // a failure skips just that image.
                    for (child in bodies.filterIsInstance(ContentImage::class.java)) {
                        try {
                            _ContentRepositoryLazy.get().checkContentImage(zoneId, child).blockingGet()
                        } catch (exception: Exception) { }
                    }
                    progress++
                    offlineStatusSubject.onNext(ProcessOfflineStatus(zoneId = zoneId, percent = progress * 100 / list.size))
                }
                // After all bundles, the store's removeZonesFor runs for this zone id before true
                // is returned, and an exception from it becomes an error of the Single.
                _LocalDataSourceLazy.get().removeZonesFor(zoneId)
                Single.just(true)
            })
            .doOnError(Consumer<Throwable> {
                // A failure while fetching, deleting or making the final store call emits
                // ErrorOfflineStatus, which observeOfflineRunning, when subscribed, treats as
                // finished. The error still reaches the subscriber.
                offlineStatusSubject.onNext(ErrorOfflineStatus(zoneId = zoneId))
            })
    }
    
    /**
     * Builds filesDir/name and registers it with File.deleteOnExit before mkdir. mkdir returns
     * false without an error when the directory already exists. Any exception is ignored, so
     * offline saving goes on without the directory.
     */
    private fun createOfflineDir(name: String) {
        try {
            _Context.filesDir
                .absolutePath
                .plus("/$name")
                .let(::File)
                .apply(File::deleteOnExit)
                .mkdir()
        } catch (ex: java.lang.Exception) { }
    }
    
    // Falls back to the default zones of the settings when nothing is stored for the user
    private fun getUserZones(): List<Zone> {
        // With no current user the store is not read and the defaults are used. Errors from
        // reading the user, the store or the settings are not caught and go to the caller, such as
        // the try block in observeBookmarkZones.
        return _UserRepositoryLazy.get().fetchCurrentUser().blockingGet().let { user ->
            if (user.value == null) {
                null
            } else {
                _LocalDataSourceLazy.get().getZonesByPublisher(user.value!!.userId)
            }
        } ?: _SettingRepositoryLazy.get().fetchSetting(false).blockingGet().zoneSetting.defaultZones
    }
    
    companion object {
        
    }
}
