package com.welrerel.repository

import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.OfflineStatus
import io.reactivex.Completable

/**
 * Provides access to publisher data.
 */
interface PublisherRepository {
    /**
     * Updates a publisher.
     *
     * @param publisher A publisher.
     * @param followed Followed status.
     */
    fun updatePublisher(
        publisher: Publisher,
        followed: Boolean,
        data: String
    ): Completable

    /**
     * Saves zones.
     *
     * @param zones A list of zones.
     */
    fun saveZones(zones: List<Zone>): Completable

    /**
     * Fetches publishers.
     */
    fun fetchPublishers(): io.reactivex.Single<List<Publisher>>

    /**
     * Fetches publisher profile.
     *
     * @param publisherId Publisher id.
     */
    fun fetchPublisherProfile(publisherId: Int): io.reactivex.Single<PublisherProfile>

    /**
     * Fetches publisher followed status.
     *
     * @param publisherId Publisher id.
     */
    fun isPublisherFollowed(publisherId: String): io.reactivex.Single<Boolean>

    /**
     * Unfollows a publisher.
     *
     * @param publisherId Publisher id.
     */
    fun unfollowPublisher(publisherId: String): Completable

    /**
     * Deletes zones.
     *
     * @param zones A list of zones.
     */
    fun deleteZones(zones: List<Zone>): Completable

    /**
     * Monitors zone bookmarks.
     */
    fun observeBookmarkZones(): io.reactivex.Observable<BookmarkZones>

    /**
     * Saves publishers.
     *
     * @param publishers Publishers.
     */
    fun savePublisherList(publishers: List<Publisher>): Completable

    /**
     * Fetches zones.
     */
    fun fetchZones(): io.reactivex.Single<List<Zone>>

    /**
     * Clears all publishers and publisher data.
     */
    fun clearPublishers(): Completable

    /**
     * Reorders followed publishers.
     *
     * @param publisherIds Publisher ids.
     */
    fun reorderPublishers(
        publisherIds: List<Int>
    ): Completable

    /**
     * Observes zones.
     */
    fun observeZones(): io.reactivex.Observable<List<Zone>>

    /**
     * Observe publishers.
     */
    fun observePublishers(): io.reactivex.Observable<List<Publisher>>

    /**
     * Observes total publisher count.
     */
    fun observePublisherCount(): io.reactivex.Observable<Int>

    /**
     * Observes offline status.
     */
    fun observeOfflineStatus(): io.reactivex.Observable<OfflineStatus>

    /**
     * Observes publisher list, with the same element type as observePublishers.
     */
    fun observePublisherList(): io.reactivex.Observable<List<Publisher>>

    /**
     * Fetches followed publishers.
     */
    fun fetchFollowedPublishers(): io.reactivex.Single<List<Publisher>>

    /**
     * Fetches publisher list, with the same element type as fetchPublishers.
     */
    fun fetchPublisherList(): io.reactivex.Single<List<Publisher>>

    /**
     * Fetches zone list, with the same element type as fetchZones.
     */
    fun fetchZoneList(): io.reactivex.Single<List<Zone>>
}
