/*
 * Calls the publisher HTTP endpoints through PublisherService and turns their responses into
 * domain lists and profiles, throwing when a call fails. Each method runs its Retrofit call
 * synchronously with execute(), so it blocks the calling thread. A non-2xx status becomes
 * ApiException carrying the status code. Apart from fetchPublishers(url), each method also checks
 * a 2xx body: a missing errorCode or any negative errorCode becomes ApiException, and every method
 * that takes a session turns -423 into AuthenticateException first. Parsed items that convert to
 * null are dropped, and a missing data section gives an empty list.
 */
package com.welrerel.data.publisher

import com.welrerel.data.ContentTypeResolver
import com.welrerel.repository.api.PublisherApi
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException

/**
 * Both dependencies come from the caller, and the resolver is used only when building a publisher
 * profile.
 */
class ApiPublisherRepository(
    private val _Api: PublisherService,
    private val _ContentTypeBuillder: ContentTypeResolver
) : PublisherApi {
    override fun fetchPublishers(url: String): List<Publisher> {
        // Only the HTTP status is checked here; the body's errorCode is never read.
        val response = _Api.getHotPublishers(url).execute()
        if (response.isSuccessful) {
            // Null results of toPublisher are removed, and a missing data or publishers field
            // gives an empty list rather than an error.
            val result = response.body()!!
                .data?.publishers?.map { it.toPublisher() }?.filterNotNull() ?: emptyList()
            return result

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun fetchZones(url: String, session: String): List<Zone> {
        val response = _Api.getBookmarkZones(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            // -423 is tested before the general negative check, so it surfaces as
            // AuthenticateException instead of ApiException.
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }

            // A bookmark zone is kept only when both its name and zone are present, and each kept
            // one becomes a Zone with false as its third argument.
            return body
                .data?.bookmarkZones?.mapNotNull { zone ->
                    if (zone.name != null && zone.zone != null) Zone(
                        zone.zone,
                        zone.name,
                        false
                    ) else null
                }
                ?: emptyList()

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun updateZones(url: String, session: String, bookmarkZones: List<Zone>) {
        // Each zone is sent as name|zoneId and the pairs are comma-joined, so zones A with id x_1
        // and B with id x_2 give "A|x_1,B|x_2". An empty list sends an empty string.
        val update = bookmarkZones.joinToString(",") { "${it.name}|${it.zoneId}" }
        val response = _Api.postBookmarkZones(url, session, update).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun fetchPublishers(url: String, session: String, start: Int): List<Publisher> {
        // start goes in the service's first parameter, which is sent as the gy header rather than
        // as a query parameter.
        val response =
            _Api.getSuggestFollowPublishers(start, url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }

            val result = body.data?.suggestPublishers?.map { it.toPublisher() }?.filterNotNull()
                ?: emptyList()
            return result

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun updatePublisher(
        url: String,
        session: String,
        publisherId: Int,
        follow: Boolean,
        source: String
    ) {
        // The publisher id is sent as a zone string with a p_ prefix, so 42 becomes "p_42". Follow
        // and unfollow call different endpoints with the same arguments.
        val response = if (follow) _Api.postFollowZones(
            url,
            session,
            "p_$publisherId",
            source
        ).execute()
        else
            _Api.postUnfollowZone(
                url,
                session,
                "p_$publisherId",
                source
            ).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun fetchZones(url: String, session: String, start: Int, size: Int): List<Zone> {
        val response =
            _Api.getZonePage(url, session, start, size).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
            // Each category is converted with toZone, and null results are dropped.
            return body.data?.categories?.map { it.toZone() }?.filterNotNull() ?: emptyList()

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun fetchPublisherProfile(url: String, publisherId: Int): PublisherProfile {
        val response = _Api.getPublisherProfile(url, publisherId).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            // This call sends no session and has no -423 branch, so every negative errorCode,
            // including -423, becomes ApiException.
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
            // This call runs only after the error checks pass, and it comes before
            // toPublisherProfile, which receives the same resolver.
            _ContentTypeBuillder.awaitSettings()
            // Unlike the list methods, a missing data or publisher section throws instead of
            // returning an empty result.
            return body.data?.publisher?.toPublisherProfile(
                _ContentTypeBuillder
            ) ?: throw ApiException("data or publisher is null")

        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun fetchFollowedPublishers(url: String, session: String): List<Publisher> {
        val response = _Api.getFollowedPublishers(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
            // Publishers are read from the nested followZones section.
            return body.data?.followZones?.publishers?.map { it.toPublisher() }?.filterNotNull()
                ?: emptyList()
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    override fun followPublishers(url: String, session: String, publishers: List<Int>) {
        // The ids become a comma-joined p_ list, so [3, 7] gives "p_3,p_7", and the source field
        // is sent empty.
        val update = publishers.map { "p_$it" }.joinToString(",")
        val response = _Api.postFollowZones(url, session, update, "").execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }
            if (errorCode < 0) {
                throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

}
