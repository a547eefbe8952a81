/*
 * Combines a remote content API, a local content cache, an endpoint configuration source and the
 * current user into one reactive repository for articles, videos, bookmarks, reading history,
 * reports and hidden content. Most public methods wrap blocking work in a Single or Completable.
 * That work reads the user and endpoint with blockingGet, calls the network or local source, and
 * emits the result unless the subscriber has disposed. Login state decides whether bookmarks,
 * history and feedback go to the server or stay local, and an AuthenticateException on a server
 * call clears the user flag through the user repository. Subjects carry refresh signals so the
 * observe methods re-query the local cache after writes. In-memory fields hold the latest page
 * date, the excluded contents list and the hidden ids between calls.
 */
package com.welrerel.repository.impl

import com.welrerel.data.content2.ContentWithTimes
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.ContentRepository
import com.welrerel.repository.LogRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.ContentApi
import com.welrerel.repository.api.ContentCache
import com.welrerel.repository.model.Cached
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.ReadLaterContent
import com.welrerel.repository.model.RelatedArticle
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.ZoneUpdate
import com.welrerel.repository.model.event.HasBookmarkEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.getContentsGetByZone
import com.welrerel.repository.model.getFeedsGetByUser
import com.welrerel.repository.model.getContentsGetDetail
import com.welrerel.repository.model.getContentsGetRelated
import com.welrerel.repository.model.getContentsGetMultiDetailByZone
import com.welrerel.repository.model.getContentsGetByMultiZone
import com.welrerel.repository.model.getVideosGetDetail
import com.welrerel.repository.model.getVideosGetByZone
import com.welrerel.repository.model.getVideosGetRelated
import com.welrerel.repository.model.getVideosGetSuggest
import com.welrerel.repository.model.getContentsGetTrendingTopic
import com.welrerel.repository.model.getContentsGetHotKeyword
import com.welrerel.repository.model.getSboxsGetByZone
import com.welrerel.repository.model.getContentsGetNotifyNew
import com.welrerel.repository.model.getContentsGetMultiDetail
import com.welrerel.repository.model.getUsersGetBookmark
import com.welrerel.repository.model.getUsersPostBookmark
import com.welrerel.repository.model.getUsersPostRemoveBookmark
import com.welrerel.repository.model.getUsersPostClearBookmark
import com.welrerel.repository.model.getUsersPostSyncBookmark
import com.welrerel.repository.model.getUsersGetHasBookmark
import com.welrerel.repository.model.getUsersGetHistory
import com.welrerel.repository.model.getUsersPostRemoveHistory
import com.welrerel.repository.model.getUsersPostClearHistory
import com.welrerel.repository.model.getUsersPostSyncHistory
import com.welrerel.repository.model.getReportsPostReport
import com.welrerel.repository.model.getReportsGetReasons
import com.welrerel.repository.model.getReportsPostHide
import com.welrerel.repository.model.isLoggedIn
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.IOException

/**
 * Every dependency is a dagger Lazy, so each data source is created on its first get() rather than
 * when this class is constructed. The blockingGet calls inside the create lambdas run on whichever
 * thread subscribes, so subscribing on the main thread would block it until the network or disk
 * call returns.
 */
class ContentRepositoryImpl(
    private val _NetworkDataSourceLazy: Lazy<ContentApi>,
    private val _LocalDataSourceLazy: Lazy<ContentCache>,
    private val _SettingRepositoryLazy: Lazy<ConfigRepository>,
    private val _UserRepositoryLazy: Lazy<UserRepository>,
    private val _LogRepositoryLay: Lazy<LogRepository>
) : ContentRepository {
    /**
     * Date of the last item on the most recently fetched zone page. It stays 0 until
     * fetchContentWithRecommendations receives a non-empty page, and saveContentIdsWithLimit
     * writes it as the stamp for stored bundles.
     */
    private var lastUpdateTime: Long = 0L

    /**
     * In-memory copy of the local cache's getContents() list. observeContentList fills it lazily,
     * updateContentState and clearBundles reload it, and takeRecommendations drops recommendations
     * found in it. Null means it has not been loaded yet, and then nothing is filtered.
     */
    private var excludedContents: List<Content>? = null

    /**
     * In-memory copy of the hidden content ids from the local cache. observeHiddenIds fills it
     * lazily and saveFeedback replaces it after hiding; null means it has not been loaded yet.
     */
    private var hiddenContentIds: Set<String>? = null

    /**
     * Refresh signal for observeReadLater. As a BehaviorSubject seeded with true, it makes a new
     * subscriber load the read-later list at once, and each later onNext triggers a re-read.
     * toSerialized lets the several writer methods call onNext from different threads.
     */
    private val _MarkReadLaterContentSubject = BehaviorSubject.createDefault(true).toSerialized()

    /**
     * Carries bookmark state from saveContent and checkContentExists to observeContentFlag. Being
     * a PublishSubject it replays nothing, so a subscriber sees only changes published after it
     * subscribed.
     */
    private val _BookmarkEventSubject = PublishSubject.create<HasBookmarkEvent>().toSerialized()

    /**
     * Pushes the reloaded excludedContents list after updateContentState or clearBundles;
     * observeContentList appends these pushes after its first value.
     */
    private val _ReadContentSubject = PublishSubject.create<List<Content>>().toSerialized()

    /**
     * Pushes the new set of hidden ids after saveFeedback; observeHiddenIds appends these pushes
     * after its first value.
     */
    private val _HideContentSubject = PublishSubject.create<Set<String>>().toSerialized()

    /**
     * Receives the date of the last item of a fetched zone page when
     * fetchContentWithRecommendations is called with updateTime true; handed out through
     * contentCountSubject and observeContentCount.
     */
    private val historyTimeSubject = PublishSubject.create<Long>().toSerialized()

    /**
     * Returns the same subject that receives page dates, so the Long values emitted are item dates
     * rather than a count of items.
     */
    override fun observeContentCount(): Observable<Long> {
        return contentCountSubject
    }

    /**
     * Loads one page of a zone together with its section boxes. A failure to read the user or the
     * endpoint is swallowed into null, and the request still goes out with that null; only errors
     * from the fetch step onward reach the subscriber. On a non-empty page the last item's date
     * becomes lastUpdateTime, and with updateTime set it is also pushed to observeContentCount
     * subscribers. An empty page leaves both untouched.
     */
    override fun fetchContentWithRecommendations(zoneId: String, page: Int, pageSize: Int, source: String, updateTime: Boolean): Single<Pair<List<Content>, List<Any>>> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }

                try {
                    val response = _NetworkDataSourceLazy.get().fetchContentPage(endpoint.getContentsGetByZone(), user?.value, zoneId, page, pageSize, source)
                    // Example: a page whose last item has date D sets lastUpdateTime to D, and
                    // with updateTime true also emits D; earlier items' dates are not used.
                    if (response.first.isNotEmpty()) {
                        lastUpdateTime = response.first.last().date
                        if (updateTime) {
                            historyTimeSubject.onNext(response.first.last().date)
                        }
                    }
                    if (!emitter.isDisposed) {
                        // a page without section boxes hands on an empty list of them
                        emitter.onSuccess(response.first to response.second.orEmpty())
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Loads a page of the logged-in user's feed as untyped objects. Unlike the zone fetchers, a
     * failure to read the current user is not swallowed here: it goes to onError along with the
     * login and session checks.
     */
    override fun fetchContentPage(page: Int, pageSize: Int): Single<List<Any>> = Single.create { emitter ->
        try {
            val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
            // A logged-out user fails with DomainException before any endpoint or network work. A
            // logged-in user without a session fails with AuthenticateException instead, and here
            // the user flag is not cleared, unlike in the bookmark methods.
            if (!user.value.isLoggedIn()) {
                throw DomainException("not login")
            }
            val session = user.value?.session ?: throw AuthenticateException()
            val endpoint = try {
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            // user.value is non-null at this point, because the session was read from it one step
            // earlier.
            val response = _NetworkDataSourceLazy.get().fetchObjects(endpoint.getFeedsGetByUser(), user.value!!.userId, session, page, pageSize)
            if (!emitter.isDisposed) {
                emitter.onSuccess(response)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Public alias for historyTimeSubject. Being typed as a Subject, it also lets code holding the
     * repository push values into it.
     */
    val contentCountSubject: Subject<Long>
        get() = historyTimeSubject

    /**
     * Memory cache of content bundles keyed by content id, read and written only by
     * fetchContentBundle; entries are removed only when a read finds them unusable.
     */
    private val cachedBundles = hashMapOf<String, Cached<ContentBundle>>()
    /**
     * Returns a content bundle from the memory cache when a usable entry exists, otherwise fetches
     * it over the network and caches it. User and endpoint lookups fail soft to null as in the
     * other fetchers, but a network error goes to onError and nothing is cached.
     */
    override fun fetchContentBundle(contentId: String): Single<ContentBundle> =
            Single.create { emitter ->
                try {
                    val cached = cachedBundles.get(contentId)
                    val value = cached?.value
                    // A hit needs an entry, Cached reporting it valid, and a non-null value.
                    // Anything else counts as a miss, and the stale entry is removed before
                    // refetching.
                    if (cached != null && cached.isValid && value != null) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(value)
                        }
                    } else {
                        cachedBundles.remove(contentId)

                        val user = try {
                            _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        val item = _NetworkDataSourceLazy.get().fetchContentBundle(endpoint.getContentsGetDetail(), user?.value, contentId)
                        // A fresh Cached holder constructed with 300_000 receives the fetched
                        // bundle; whether later reads accept it is decided by Cached through
                        // isValid.
                        val cachedItem = Cached<ContentBundle>(300_000)
                        cachedItem.update(item, true)
                        // The entry is keyed by the id inside the returned bundle, not by the
                        // requested contentId, so a later call hits the cache only when the two
                        // are equal.
                        cachedBundles[item.content.contentId] = cachedItem
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(item)
                        }
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches the related-contents block for one article; user and endpoint failures become null,
     * while network failures go to onError.
     */
    override fun fetchRelatedList(contentId: String): Single<RelatedContents> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = _NetworkDataSourceLazy.get().fetchRelatedContents(endpoint.getContentsGetRelated(), user?.value, contentId)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Buffer of zone contents waiting to be handed out as related recommendations.
     * takeRecommendations appends to its end and removes from its front, so consecutive calls walk
     * through one fetched page instead of repeating its first items.
     */
    private val _RelatedRecommendContents = arrayListOf<Content>()
    /**
     * Time of the last zone fetch for recommendations. It starts at construction time and is
     * updated by fetchZoneContents after a successful fetch; fetchRelatedContents compares it with
     * the article's interval to decide when the buffer is stale.
     */
    private var lastRelatedFetchTime: Long = System.currentTimeMillis()
    /**
     * Produces up to numberOfItems related recommendations for an article, drawing from the buffer
     * and refilling it from the article's zone when needed. With a null or empty zone id the
     * result is an empty Optional and no network call is made.
     */
    override fun fetchRelatedContents(relatedArticle: RelatedArticle, source: String): Single<Optional<List<Content>>> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = if (relatedArticle.zoneId != null && relatedArticle.zoneId!!.isNotEmpty()) {
                        // Once more than interval milliseconds have passed since the last fetch,
                        // the buffer is discarded and refilled from a fresh page. Example:
                        // interval 60000 with the last fetch 90 seconds ago clears the buffer and
                        // fetches again.
                        if (System.currentTimeMillis() - lastRelatedFetchTime > relatedArticle.interval) {
                            _RelatedRecommendContents.clear()
                            Optional(takeRecommendations(fetchZoneContents(
                                    endpoint.getContentsGetByZone(),
                                    relatedArticle.zoneId!!, user?.value, source),
                                    relatedArticle.numberOfItems)
                            )
                        } else {
                            // Within the interval, a buffer holding fewer items than requested is
                            // topped up by appending a new zone page to what is left, so leftover
                            // items come out before the new ones.
                            if (_RelatedRecommendContents.size < relatedArticle.numberOfItems) {
                                Optional(takeRecommendations(fetchZoneContents(
                                        endpoint.getContentsGetByZone(),
                                        relatedArticle.zoneId!!, user?.value, source),
                                        relatedArticle.numberOfItems)
                                )
                            } else {
                                // With enough buffered items, nothing is fetched. Example:
                                // numberOfItems 5 with 12 buffered items hands out the first 5
                                // that are not excluded and leaves the rest for the next call.
                                Optional(takeRecommendations(emptyList(), relatedArticle.numberOfItems))
                            }
                        }
                    } else {
                        Optional<List<Content>>(null)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches page 0, with page size 40, of a zone and returns just its contents, discarding the
     * second element of the pair. The fetch time is recorded only after the call returns, so a
     * failed fetch keeps the old time.
     */
    @Throws(IOException::class)
    private fun fetchZoneContents(baseUrl: String, zoneId: String, user: User?, source: String): List<Content> {
        val item = _NetworkDataSourceLazy.get().fetchContentPage(baseUrl, user, zoneId, 0, 40, source)
        lastRelatedFetchTime = System.currentTimeMillis()
        return item.first
    }

    /**
     * Appends items to the buffer, then pops from its front until count items are collected or the
     * buffer runs out. Excluded items are popped and dropped, so they do not return on later
     * calls. Example: 3 buffered plus 40 new makes 43; with count 5 and one excluded item among
     * the first six, six are popped, five returned and 37 remain.
     */
    private fun takeRecommendations(items: List<Content>, count: Int): List<Content> {
        _RelatedRecommendContents.addAll(items)
        val list = arrayListOf<Content>()
        val excluded = excludedContents
        while (_RelatedRecommendContents.size > 0 && list.size < count) {
            val domainAdapter = _RelatedRecommendContents.get(0)
            _RelatedRecommendContents.removeAt(0)
            // Membership uses Content equality against the excluded list; while excludedContents
            // is still null, nothing is filtered.
            if (excluded == null || !excluded.contains(domainAdapter)) {
                list.add(domainAdapter)
            }
        }
        return list
    }

    /**
     * Fetches count content bundles of a zone in one multi-detail request; no user is sent, and a
     * failed endpoint lookup becomes null.
     */
    override fun fetchContentBundles(zoneId: String, count: Int, source: String): Single<List<ContentBundle>> =
            Single.create { emitter ->
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val items = _NetworkDataSourceLazy.get().fetchContentBundles(endpoint.getContentsGetMultiDetailByZone(), zoneId, count, source)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(items)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches the multi-zone listing, passing the zones string to the network source unchanged.
     */
    override fun fetchMultiZones(zones: String): Single<List<MultiZone>> = Single.create { emitter ->
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        try {
            val items = _NetworkDataSourceLazy.get().fetchMultiZones(endpoint.getContentsGetByMultiZone(), zones)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns bookmarked contents. A logged-in user gets a server page read with the session. A
     * logged-out user gets the local cache's getAllContents() result for page 0 and an empty list
     * for any later page, since the local store is not paged here. Example: page 1 while logged
     * out yields an empty list.
     */
    override fun fetchContentList(page: Int, pageSize: Int): Single<List<Content>> =
            Single.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val response: List<Content> = if (user.value.isLoggedIn()) {
                        try {
                            val session = user.value?.session ?: throw AuthenticateException()
                            val endpoint = try {
                                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            _NetworkDataSourceLazy.get().fetchContents(endpoint.getUsersGetBookmark(), session, page, pageSize)
                        } catch (e: Exception) {
                            // Only an AuthenticateException clears the user flag; other errors are
                            // rethrown without touching login state.
                            if (e is AuthenticateException) {
                                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                            }
                            throw e
                        }
                    } else if (page == 0) {
                        _LocalDataSourceLazy.get().getAllContents()
                    } else {
                        emptyList()
                    }
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Adds or removes a bookmark. The server call is made for any user holding a session; a
     * missing session or an AuthenticateException clears the user flag and fails the call before
     * anything local changes. After that, the local flag is written, a removal also updates the
     * reading state, and three signals go out so flag observers, the read-later list and the local
     * bookmark count refresh.
     */
    override fun saveContent(content: Content, needBookmark: Boolean) =
            Completable.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    try {
                        val session = user.value?.session ?: throw AuthenticateException()
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        if (needBookmark) {
                            _NetworkDataSourceLazy.get().postAction2(endpoint.getUsersPostBookmark(), session, content.contentId)
                        } else {
                            _NetworkDataSourceLazy.get().postAction3(endpoint.getUsersPostRemoveBookmark(), session, content.contentId)
                        }
                    } catch (e: Exception) {
                        if (e is AuthenticateException) {
                            _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                        }
                        throw e
                    }
                    // Local storage is written when the user is not logged in, or on any removal;
                    // a logged-in add relies on the server copy alone.
                    if (!user.value.isLoggedIn() || !needBookmark) {
                        _LocalDataSourceLazy.get().setContentFlag(content, needBookmark)
                    }
                    if (!needBookmark) {
                        // A removal also runs updateContentState with false and blocks until it
                        // completes; its errors land in the outer catch and fail this call before
                        // any signal is sent.
                        updateContentState(content, false).blockingAwait()
                    }
                    // The bookmark event is sent after storage succeeds, so observeContentFlag
                    // subscribers see the new state only once it is stored.
                    _BookmarkEventSubject.onNext(HasBookmarkEvent(content.contentId, needBookmark))
                    _MarkReadLaterContentSubject.onNext(true)
                    _LocalBookmarkCountSubject.onNext(true)
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Clears bookmarks on the server for a logged-in user, otherwise in the local cache. An
     * AuthenticateException clears the user flag and fails the call before any local step.
     */
    override fun clearContentCache() =
            Completable.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    if (user.value.isLoggedIn()) {
                        try {
                            val session = user.value?.session ?: throw AuthenticateException()
                            val endpoint = try {
                                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            _NetworkDataSourceLazy.get().postAction(endpoint.getUsersPostClearBookmark(), session)
                        } catch (e: Exception) {
                            if (e is AuthenticateException) {
                                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                            }
                            throw e
                        }
                    } else {
                        _LocalDataSourceLazy.get().clearAll()
                    }
                    // Runs after both branches and removes local content tied to the user id, or
                    // to null when no user is set, before the read-later and count observers are
                    // told to reload.
                    _LocalDataSourceLazy.get().removeContent(user.value?.userId)
                    _MarkReadLaterContentSubject.onNext(true)
                    _LocalBookmarkCountSubject.onNext(true)
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Refresh signal for observeContentTotal, seeded with true so a new subscriber counts at once.
     */
    private val _LocalBookmarkCountSubject = BehaviorSubject.createDefault(true).toSerialized()
    /**
     * Emits the size of the local cache's getAllContents() list, re-reading it on each signal.
     * switchMap drops a pending read when a newer signal arrives, and an error in a read
     * terminates the stream for that subscriber.
     */
    override fun observeContentTotal(): Observable<Int> {
        return _LocalBookmarkCountSubject
                .switchMap {
                    Single.create<Int> { emitter ->
                        try {
                            val response = _LocalDataSourceLazy.get().getAllContents()
                            if (!emitter.isDisposed) {
                                emitter.onSuccess(response.size)
                            }
                        } catch (e: Exception) {
                            if (!emitter.isDisposed) {
                                emitter.onError(e)
                            }
                        }
                    }.toObservable()
                }
    }

    /**
     * Checks whether a content is bookmarked, through the server for a logged-in user and the
     * local cache otherwise. The answer is also published as a bookmark event, so
     * observeContentFlag subscribers for this id receive it.
     */
    override fun checkContentExists(contentId: String) =
            Single.create<Boolean> { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val response: Boolean = if (user.value.isLoggedIn()) {
                        try {
                            val session = user.value?.session ?: throw AuthenticateException()
                            val endpoint = try {
                                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            _NetworkDataSourceLazy.get().isFollowing(endpoint.getUsersGetHasBookmark(), session, contentId)
                        } catch (e: Exception) {
                            if (e is AuthenticateException) {
                                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                            }
                            throw e
                        }
                    } else {
                        _LocalDataSourceLazy.get().isSaved(contentId)
                    }
                    _BookmarkEventSubject.onNext(HasBookmarkEvent(contentId, response))
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Maps bookmark events for one content id to their bookmarked flag; events for other ids are
     * filtered out.
     */
    override fun observeContentFlag(contentId: String): Observable<Boolean> = _BookmarkEventSubject.filter { it.contentId == contentId }.map { it.bookmarked }

    /**
     * Emits the read-later list from the local cache for the current user id, reloading on each
     * signal of its subject; the seeded true makes the first load run at subscription.
     */
    override fun observeReadLater(): Observable<List<ReadLaterContent>> =
            _MarkReadLaterContentSubject
                    .switchMap {
                        Single.create<List<ReadLaterContent>> { emitter ->
                            try {
                                val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                                val response = _LocalDataSourceLazy.get().getReadLaterItems(user.value?.userId)
                                if (!emitter.isDisposed) {
                                    emitter.onSuccess(response)
                                }
                            } catch (e: Exception) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(e)
                                }
                            }
                        }.toObservable()
                    }

    /**
     * Writes the saved flag for a content under the current user id. The Boolean returned by the
     * local cache is what the Single emits, and only true triggers a read-later reload.
     */
    override fun checkContentLiked(content: Content, isSaved: Boolean) =
            Single.create<Boolean> { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val response = _LocalDataSourceLazy.get().setContentFlag(content, isSaved, user.value?.userId)
                    if (response) {
                        _MarkReadLaterContentSubject.onNext(true)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Asks the local cache to remove read-later entries for the current user id and emits its
     * Boolean result; no refresh signal is sent here.
     */
    override fun checkReadLater(): Single<Boolean> =
            Single.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    val response = _LocalDataSourceLazy.get().removeReadLater(user.value?.userId)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Sets a flag in the local cache for the current user id; nothing goes to the server and no
     * observer is signalled.
     */
    override fun setContentFlag(isSaved: Boolean): Completable =
            Completable.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    _LocalDataSourceLazy.get().setFlag(user.value?.userId, isSaved)
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * For a logged-in user, uploads locally recorded contents to the server and then wipes the
     * local cache. A logged-out user completes with no change. An AuthenticateException from the
     * session check or the upload clears the user flag before the error is reported.
     */
    override fun clearFeedback(): Completable =
            Completable.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    if (user.value.isLoggedIn()) {
                        val session = user.value?.session ?: throw AuthenticateException()
                        val records: List<ContentWithTimes> = _LocalDataSourceLazy.get().getRecords()
                        if (records.isNotEmpty()) {
                            // Ids and end times are joined in the same record order, so the two
                            // comma lists line up by position. Example: record a ending at 10 and
                            // record b ending at 20 give a,b and 10,20.
                            val ids = records.joinToString(",", transform = { it.content.contentId })
                            val times = records.joinToString(",", transform = { it.endTime.toString() })
                            val endpoint = try {
                                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            _NetworkDataSourceLazy.get().postSyncAction(endpoint.getUsersPostSyncBookmark(), session, ids, times)
                        }
                        // The local wipe runs after a successful upload or when there was nothing
                        // to upload; if the upload throws, the local data is kept.
                        _LocalDataSourceLazy.get().clearAll()
                        _LocalBookmarkCountSubject.onNext(true)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (e is AuthenticateException) {
                        _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                    }
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Loads a page of reading history from the server and, for page 0, merges in locally logged
     * articles. On an AuthenticateException a logged-in user has the user flag cleared and the
     * error rethrown; otherwise the user is reset and the whole load runs again with the same page
     * and size.
     */
    private fun loadHistory(page: Int, pageSize: Int): List<Content> {
        val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        val response: List<Content> = try {
            val session = user.value?.session ?: throw AuthenticateException()
            val endpoint = try {
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }

            _NetworkDataSourceLazy.get().fetchHistory(endpoint.getUsersGetHistory(), session, page, pageSize)
        } catch (e: Exception) {
            if (e !is AuthenticateException) {
                throw e
            }
            if (user.value.isLoggedIn()) {
                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                throw e
            } else {
                _UserRepositoryLazy.get().resetUser().blockingAwait()
                return loadHistory(page, pageSize)
            }
        }
        if (page == 0) {
            // the first page also contains locally logged articles of this user or of no user
            val articleLogs: List<LogArticle> = _LogRepositoryLay.get().fetchLogArticles().blockingGet()
            // A log entry counts when it has no user id or the current user's id; ids are
            // deduplicated before the local lookup.
            val readIds = articleLogs.filter { it.userId == null || it.userId == user.value?.userId }.map { it.id }.distinct()
            // Local contents come first and distinctBy keeps the first copy of each id, so a
            // content present both locally and on the server keeps its local copy. Example: local
            // a,b and server b,c give a,b,c with the local b.
            return _LocalDataSourceLazy.get().getContentsByIds(readIds)
                    .plus(response)
                    .distinctBy { it.contentId }
        }
        return response
    }

    /**
     * Wraps loadHistory in a Single so its exceptions, including the rethrown
     * AuthenticateException, reach onError.
     */
    override fun fetchContentPageAlt(page: Int, pageSize: Int): Single<List<Content>> =
            Single.create { emitter ->
                try {
                    val response = loadHistory(page, pageSize)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Syncs history to the server for a logged-in user, then flushes the local cache and tells
     * observeContentCountAlt to recount. A logged-out user completes with no change; an
     * AuthenticateException clears the user flag.
     */
    override fun syncContent(): Completable =
            Completable.create { emitter ->
                try {
                    val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                    if (user.value.isLoggedIn()) {
                        val session = user.value?.session ?: throw AuthenticateException()
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        _NetworkDataSourceLazy.get().postAction3(endpoint.getUsersPostSyncHistory(), session)
                        _LocalDataSourceLazy.get().flush()
                        _TemporaryReadCountSubject.onNext(true)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (e is AuthenticateException) {
                        _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                    }
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Emits the excludedContents list, loading it from the local cache on first use, then every
     * list pushed after updateContentState or clearBundles. concatWith subscribes to the subject
     * only after the first value completes, so a push made before that moment is not delivered to
     * this subscriber.
     */
    override fun observeContentList(): Observable<List<Content>> =
            Single.create<List<Content>> { emitter ->
                try {
                    // apply stores the loaded list in the field and still yields it, so later
                    // subscribers skip the disk read.
                    val response = excludedContents ?: _LocalDataSourceLazy.get().getContents().apply {
                        excludedContents = this
                    }
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }.toObservable().concatWith(_ReadContentSubject)

    /**
     * Removes one content from server history and returns the current user. The server call runs
     * only when isLogin is false; with true the user is returned without network work.
     * AuthenticateException handling matches loadHistory: clear the flag and rethrow for a
     * logged-in user, otherwise reset the user and retry with the same arguments.
     */
    private fun removeHistoryItem(contentId: String, isLogin: Boolean): User? {
        val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        try {
            if (!isLogin) {
                val session = (user.value?.session ?: throw AuthenticateException())
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                _NetworkDataSourceLazy.get().postRemoveHistory(endpoint.getUsersPostRemoveHistory(), session, contentId)
            }
            return user.value
        } catch (e: Exception) {
            if (e !is AuthenticateException) {
                throw e
            }
            if (user.value.isLoggedIn()) {
                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                throw e
            } else {
                _UserRepositoryLazy.get().resetUser().blockingAwait()
                return removeHistoryItem(contentId, isLogin)
            }
        }
    }

    /**
     * Updates a content's reading state in a fixed order: the server removal first, then the local
     * saved flag, then excludedContents is reloaded and pushed so observeContentList and the
     * related recommendations see the new list. For a user who is not logged in, the local bundle
     * for the content is also updated and the history count refreshed.
     */
    override fun updateContentState(content: Content, isDel: Boolean) =
            Completable.create { emitter ->
                try {
                    // isDel is passed through as the isLogin argument, so the server removal
                    // happens when isDel is false.
                    val user = removeHistoryItem(content.contentId, isDel)
                    _LocalDataSourceLazy.get().setContentSaved(content, isDel)
                    excludedContents = _LocalDataSourceLazy.get().getContents()
                    _ReadContentSubject.onNext(excludedContents ?: emptyList())

                    if (!user.isLoggedIn()) {
                        _LocalDataSourceLazy.get().removeBundle(content.contentId, isDel)
                        _TemporaryReadCountSubject.onNext(true)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Clears server history and returns the current user, with the same AuthenticateException
     * handling as removeHistoryItem.
     */
    private fun clearHistory(): User? {
        val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        try {
            val session = user.value?.session ?: throw AuthenticateException()
            val endpoint = try {
                _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            _NetworkDataSourceLazy.get().postAction2(endpoint.getUsersPostClearHistory(), session)
            return user.value
        } catch (e: Exception) {
            if (e !is AuthenticateException) {
                throw e
            }
            if (user.value.isLoggedIn()) {
                _UserRepositoryLazy.get().setUserFlag(false).blockingAwait()
                throw e
            } else {
                _UserRepositoryLazy.get().resetUser().blockingAwait()
                return clearHistory()
            }
        }
    }

    /**
     * Clears history on the server, then local bundles, then reloads and pushes excludedContents;
     * for a user who is not logged in the local cache is also flushed and the history count
     * refreshed. A server failure stops the call before local state changes.
     */
    override fun clearBundles(): Completable =
            Completable.create { emitter ->
                try {
                    val user = clearHistory()
                    _LocalDataSourceLazy.get().clearBundles()
                    excludedContents = _LocalDataSourceLazy.get().getContents()
                    _ReadContentSubject.onNext(excludedContents ?: emptyList())

                    if (!user.isLoggedIn()) {
                        _LocalDataSourceLazy.get().flush()
                        _TemporaryReadCountSubject.onNext(true)
                    }
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Refresh signal for observeContentCountAlt, seeded with true so a new subscriber counts at
     * once.
     */
    private val _TemporaryReadCountSubject = BehaviorSubject.createDefault(true).toSerialized()
    /**
     * Emits the local cache's count() on each signal; syncContent, updateContentState and
     * clearBundles push the signal.
     */
    override fun observeContentCountAlt(): Observable<Int> {
        return _TemporaryReadCountSubject
                .switchMap {
                    Single.create<Int> { emitter ->
                        try {
                            val response = _LocalDataSourceLazy.get().count()
                            if (!emitter.isDisposed) {
                                emitter.onSuccess(response)
                            }
                        } catch (e: Exception) {
                            if (!emitter.isDisposed) {
                                emitter.onError(e)
                            }
                        }
                    }.toObservable()
                }
    }

    /**
     * Fetches one video's details; no user is sent, and a failed endpoint lookup becomes null.
     */
    override fun fetchVideoContent(contentId: String, source: String): Single<VideoContent> = Single.create { emitter ->
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        try {
            val items = _NetworkDataSourceLazy.get().fetchVideoContent(endpoint.getVideosGetDetail(), contentId, source)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Fetches a page of videos in a zone, sending the user when it can be read.
     */
    override fun fetchVideoContents(zoneId: String, page: Int, pageSize: Int, source: String): Single<List<VideoContent>> = Single.create { emitter ->
        val user = try {
            _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        } catch (e: Exception) {
            null
        }
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        try {
            val items = _NetworkDataSourceLazy.get().fetchVideoContents(endpoint.getVideosGetByZone(), user?.value, zoneId, page, pageSize, source)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Fetches a page of videos related to contentId, with the same soft user and endpoint lookups.
     */
    override fun fetchRelatedVideos(contentId: String, page: Int, pageSize: Int, source: String): Single<RelatedVideoContents> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = _NetworkDataSourceLazy.get().fetchRelatedVideos(endpoint.getVideosGetRelated(), user?.value, contentId, page, pageSize, source)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches count suggested videos for contentId.
     */
    override fun fetchSuggestedVideos(contentId: String, count: Int, source: String): Single<SuggestVideoContents> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = _NetworkDataSourceLazy.get().fetchSuggestedVideos(endpoint.getVideosGetSuggest(), user?.value, contentId, count, source)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches trending topics, with the same soft user and endpoint lookups as the other fetchers.
     */
    override fun fetchTrending(): Single<Trending> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = _NetworkDataSourceLazy.get().fetchTrending(endpoint.getContentsGetTrendingTopic(), user?.value)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches hot keywords for the current user, or with a null user when it cannot be read.
     */
    override fun fetchKeywords(): Single<Keywords> =
            Single.create { emitter ->
                val user = try {
                    _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                try {
                    val item = _NetworkDataSourceLazy.get().fetchKeywords(endpoint.getContentsGetHotKeyword(), user?.value)
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(item)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }

    /**
     * Fetches the section-box objects of a zone as an untyped list.
     */
    override fun fetchFeedbackObjects(zoneId: String): Single<List<Any>> = Single.create { emitter ->
        val user = try {
            _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        } catch (e: Exception) {
            null
        }
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        try {
            val items = _NetworkDataSourceLazy.get().fetchZoneObjects(endpoint.getSboxsGetByZone(), user?.value, zoneId)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Asks the server about new content relative to updateTime and emits the ZoneUpdate it
     * returns.
     */
    override fun fetchZoneUpdate(updateTime: Long): Single<ZoneUpdate> = Single.create { emitter ->
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        try {
            val item = _NetworkDataSourceLazy.get().fetchZoneUpdate(endpoint.getContentsGetNotifyNew(), updateTime)
            if (!emitter.isDisposed) {
                emitter.onSuccess(item)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads a stored bundle for a zone and content from the local cache, wrapped in Optional so a
     * null result can still be emitted, which a Single cannot do with a bare null.
     */
    override fun fetchOptionalBundle(zoneId: String, contentId: String): Single<Optional<ContentBundle>> = Single.create { emitter ->
        try {
            val item = _LocalDataSourceLazy.get().getBundleValue(zoneId, contentId)
            if (!emitter.isDisposed) {
                emitter.onSuccess(Optional(item))
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Returns the locally stored bundles of a zone.
     */
    override fun fetchBundleList(zoneId: String): Single<List<ContentBundle>> = Single.create { emitter ->
        try {
            val items = _LocalDataSourceLazy.get().getBundles(zoneId)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Stores a bundle for a zone locally and emits the bundle the cache returns.
     */
    override fun updateContentBundle(zoneId: String, contentBundle: ContentBundle): Single<ContentBundle> = Single.create { emitter ->
        try {
            val item = _LocalDataSourceLazy.get().saveBundle(zoneId, contentBundle)
            if (!emitter.isDisposed) {
                emitter.onSuccess(item)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Removes the locally stored bundles of a zone.
     */
    override fun deleteContent(zoneId: String): Completable = Completable.create { emitter ->
        try {
            _LocalDataSourceLazy.get().removeBundles(zoneId)
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Asks the network source whether an image of a zone is saved and emits its answer.
     */
    override fun checkContentImage(zoneId: String, contentImage: ContentImage): Single<Boolean> = Single.create { emitter ->
        try {
            val isSaved = _NetworkDataSourceLazy.get().isImageSaved(zoneId, contentImage)
            if (!emitter.isDisposed) {
                emitter.onSuccess(isSaved)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Asks the network source whether a content of a zone is saved and emits its answer.
     */
    override fun checkContentSaved(zoneId: String, content: Content): Single<Boolean> = Single.create { emitter ->
        try {
            val isSaved = _NetworkDataSourceLazy.get().isContentSaved(zoneId, content)
            if (!emitter.isDisposed) {
                emitter.onSuccess(isSaved)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Sends a report for a content. A logged-out user gets DomainException and a missing session
     * AuthenticateException, and neither clears the user flag. type is passed as given:
     * reportContentWithOptions uses 0, reportContent 1 and reportBundle 2.
     */
    @Throws(IOException::class)
    private fun sendReport(contentId: String, reasons: List<ReportReason>, type: Int) {
        val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
        if (!user.value.isLoggedIn()) {
            throw DomainException("not login")
        }
        val session = user.value?.session ?: throw AuthenticateException()
        val endpoint = try {
            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
        } catch (e: Exception) {
            null
        }
        _NetworkDataSourceLazy.get().reportContent(endpoint.getReportsPostReport(), session, contentId, reasons, type)
    }

    override fun reportContentWithOptions(contentId: String, reasons: List<ReportReason>, isHide: Boolean): Completable = Completable.create { emitter ->
        try {
            // Both branches report first; with isHide the reasons are then converted to
            // FeedbackReason and saveFeedback runs, so a failed report leaves the content
            // unhidden.
            if (isHide) {
                sendReport(contentId, reasons, 0)
                val feedbackReasons = reasons.map { FeedbackReason(it.type, it.content) }
                saveFeedback(contentId, feedbackReasons).blockingAwait()
            } else {
                sendReport(contentId, reasons, 0)
            }
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    override fun reportContent(contentId: String, reasons: List<ReportReason>): Completable = Completable.create { emitter ->
        try {
            sendReport(contentId, reasons, 1)
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    override fun reportBundle(contentId: String, reasons: List<ReportReason>): Completable = Completable.create { emitter ->
        try {
            sendReport(contentId, reasons, 2)
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Loads feedback reasons from the server for a logged-in user; a logged-out user gets an empty
     * list without a network call.
     */
    override fun fetchFeedbackReasons(contentId: String): Single<List<FeedbackReason>> = Single.create { emitter ->
        try {
            val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
            val response: List<FeedbackReason> = if (user.value.isLoggedIn()) {
                val session = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                _NetworkDataSourceLazy.get().fetchFeedbackReasons(endpoint.getReportsGetReasons(), session, contentId, 0)
            } else {
                emptyList()
            }
            if (!emitter.isDisposed) {
                emitter.onSuccess(response)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Hides a content. The server is told only for a logged-in user, but the local hide runs for
     * everyone, after which the hidden id set is reread, cached and pushed to observeHiddenIds
     * subscribers.
     */
    override fun saveFeedback(contentId: String, reasons: List<FeedbackReason>): Completable = Completable.create { emitter ->
        try {
            val user = _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
            if (user.value.isLoggedIn()) {
                val session = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                _NetworkDataSourceLazy.get().reportFeedback(endpoint.getReportsPostHide(), session, contentId, reasons, 0)
            }
            _LocalDataSourceLazy.get().hideContent(contentId)
            val excludedIds = _LocalDataSourceLazy.get().getIds()
            hiddenContentIds = excludedIds
            _HideContentSubject.onNext(excludedIds)
            if (!emitter.isDisposed) {
                emitter.onComplete()
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Emits the hidden id set, loading and caching it from the local cache on first use, then each
     * set pushed by saveFeedback.
     */
    override fun observeHiddenIds(): Observable<Set<String>> =
            Single.create<Set<String>> { emitter ->
                try {
                    val response = hiddenContentIds ?: _LocalDataSourceLazy.get().getIds().apply {
                        hiddenContentIds = this
                    }
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(response)
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }.toObservable().concatWith(_HideContentSubject)

    /**
     * Lock for saveContentIdsWithLimit, so two runs through this instance do not interleave their
     * reads and writes of stored bundles.
     */
    private val bookmarkLock = Any()

    /**
     * Downloads bundles for contentIds and stores at most limit of them locally, stamped with
     * lastUpdateTime, which is still 0 if no zone page has been fetched. The whole body runs
     * inside the lock, so a concurrent call waits on its thread. If the multi-detail request or
     * any single fetch throws, nothing is stored and the error goes to onError.
     */
    override fun saveContentIdsWithLimit(contentIds: Set<String>, clearAll: Boolean, limit: Int) =
            Completable.create { emitter ->
                synchronized(bookmarkLock) {
                    try {
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        var bundles = _NetworkDataSourceLazy.get().fetchContentBundles(endpoint.getContentsGetMultiDetail(), contentIds.joinToString(","), "preload")
                        // contents missing from the multi-detail response are fetched one by one
                        val leftIds = contentIds - bundles.map { it.content.contentId }.toSet()
                        // Example: ids a,b,c with a multi-detail response holding a and c leave
                        // only b to fetch individually.
                        if (leftIds.isNotEmpty()) {
                            val user = try {
                                _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            bundles = bundles +
                                    leftIds.map { _NetworkDataSourceLazy.get().fetchContentBundle(endpoint.getContentsGetDetail(), user?.value, it) }
                        }
                        // With clearAll, the stored set is the first limit new bundles. Otherwise
                        // previously stored bundles come first, so new ones fill only the
                        // remaining room, and duplicates are not removed. Example: 8 stored, 5 new
                        // and limit 10 keep the 8 stored and the first 2 new.
                        if (clearAll) {
                            _LocalDataSourceLazy.get().setBundleFlag(bundles.take(limit), lastUpdateTime)
                        } else {
                            val previousBundles = _LocalDataSourceLazy.get().getBundlesSince(null)
                            _LocalDataSourceLazy.get().setBundleFlag((previousBundles + bundles).take(limit), lastUpdateTime)
                        }
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    } catch (e: Exception) {
                        if (!emitter.isDisposed) {
                            emitter.onError(e)
                        }
                    }
                }
            }

    /**
     * Returns local bundles selected by clientId; saveContentIdsWithLimit calls the same cache
     * method with null.
     */
    override fun fetchBundlesSince(clientId: Long): Single<List<ContentBundle>> = Single.create { emitter ->
        try {
            val items = _LocalDataSourceLazy.get().getBundlesSince(clientId)
            if (!emitter.isDisposed) {
                emitter.onSuccess(items)
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Reads one stored bundle by id, wrapped in Optional so a null result can still be emitted.
     */
    override fun fetchOptionalBundleById(contentId: String): Single<Optional<ContentBundle>> = Single.create { emitter ->
        try {
            val item = _LocalDataSourceLazy.get().getBundle(contentId)
            if (!emitter.isDisposed) {
                emitter.onSuccess(Optional(item))
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Lock for saveContentIds; it is separate from bookmarkLock, so the two save methods can run
     * at the same time.
     */
    private val hideLock = Any()

    /**
     * Same download path as saveContentIdsWithLimit, but every fetched bundle goes to saveBundles
     * with no limit and no stamp.
     */
    override fun saveContentIds(contentIds: Set<String>) =
            Completable.create { emitter ->
                synchronized(hideLock) {
                    try {
                        val endpoint = try {
                            _SettingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                            null
                        }
                        var bundles = _NetworkDataSourceLazy.get().fetchContentBundles(endpoint.getContentsGetMultiDetail(), contentIds.joinToString(","), "preload")
                        // contents missing from the multi-detail response are fetched one by one
                        val leftIds = contentIds - bundles.map { it.content.contentId }.toSet()
                        if (leftIds.isNotEmpty()) {
                            val user = try {
                                _UserRepositoryLazy.get().fetchCurrentUser().blockingGet()
                            } catch (e: Exception) {
                                null
                            }
                            bundles = bundles +
                                    leftIds.map { _NetworkDataSourceLazy.get().fetchContentBundle(endpoint.getContentsGetDetail(), user?.value, it) }
                        }
                        _LocalDataSourceLazy.get().saveBundles(bundles)
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    } catch (e: Exception) {
                        if (!emitter.isDisposed) {
                            emitter.onError(e)
                        }
                    }
                }
            }

}
