package com.welrerel.repository

import com.welrerel.repository.model.SpotlightContent
import io.reactivex.Completable

/**
 * Stores and manages spotlight contents.
 */
interface SpotlightRepository {

    /**
     * Marks spotlight.
     */
    fun markSpotlight(id: Int): Completable

    /**
     * Remove spotlight.
     */
    fun removeSpotlight(id: Long): Completable

    /**
     * Counts total spotlight saved.
     */
    fun fetchSpotlightCount(): io.reactivex.Single<Long>

    /**
     * Fetches a page of spotlights.
     */
    fun fetchSpotlights(page: Int): io.reactivex.Single<List<SpotlightContent>>

    /**
     * Deletes a spotlight.
     */
    fun deleteSpotlight(spotlightId: Long): Completable

    /**
     * Observes spotlight count.
     */
    fun observeSpotlightCount(): io.reactivex.Single<Int>

    /**
     * Fetches spotlights of given type.
     */
    fun fetchSpotlightsPage(page: Int, size: Int, type: String): io.reactivex.Single<List<SpotlightContent>>
}
