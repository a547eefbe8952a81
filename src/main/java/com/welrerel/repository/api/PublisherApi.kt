/*
 * Publisher and zone calls keyed by userId: a publisher profile, paged and unpaged publisher and
 * zone lists, followed publishers, and updates to publishers, zones and follows.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.Zone
import java.io.IOException

interface PublisherApi {
    @Throws(IOException::class)
    fun fetchPublisherProfile(userId: String, slug: Int): PublisherProfile
    /**
     * fetchPublishers overloads: this one with token and page, and one taking userId only.
     */
    @Throws(IOException::class)
    fun fetchPublishers(userId: String, token: String, page: Int): List<Publisher>

    /**
     * Overloads fetchZones: an extra String with limit and page here, or a single isMulti String.
     */
    @Throws(IOException::class)
    fun fetchZones(userId: String, extra: String, limit: Int, page: Int): List<Zone>

    @Throws(IOException::class)
    fun fetchPublishers(userId: String): List<Publisher>

    @Throws(IOException::class)
    fun fetchZones(userId: String, isMulti: String): List<Zone>

    /**
     * Positional arguments: a String value, an Int index, a Boolean userStatus and a String
     * status.
     */
    @Throws(IOException::class)
    fun updatePublisher(userId: String, value: String, index: Int, userStatus: Boolean, status: String)
    @Throws(IOException::class)
    fun updateZones(userId: String, token: String, config: List<Zone>)

    @Throws(IOException::class)
    fun fetchFollowedPublishers(userId: String, token: String): List<Publisher>

    /**
     * publisherIds is a list of Int, while other ids in this file are Strings.
     */
    @Throws(IOException::class)
    fun followPublishers(userId: String, status: String, publisherIds: List<Int>)
}
