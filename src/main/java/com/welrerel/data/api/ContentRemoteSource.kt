/*
 * Implements the content repository over a remote API whose calls run synchronously and block the
 * calling thread. Each method executes one call, treats any non-2xx status as an ApiException
 * carrying the status code, and lets network failures surface as IOException. It then maps the
 * response objects into repository models, stamping each with the response's server time and
 * skipping entries the mappers reject. Account-bound methods also read an errorCode from the body:
 * -423 becomes AuthenticateException, other negative codes become ApiException, and zero or
 * positive codes count as success. Two save methods download a sized image into the app's files
 * directory and report failure as false instead of throwing.
 */
package com.welrerel.data.api

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import com.welrerel.app.util.FileUtil
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.repository.api.ContentApi as ContentRepository
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.Keywords
import com.welrerel.repository.model.MultiZone
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.RelatedVideoContents
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.SuggestVideoContents
import com.welrerel.repository.model.Trending
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.ZoneUpdate
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * screenSizeProvider may yield null, in which case both save methods return false without any
 * request. serverTimeProvider is written only by fetchContentPage. activityManager is read only
 * for its low-RAM flag when sizing downloaded images.
 */
class ContentRemoteSource(
        private val context: Context,
        private val api: ContentApi,
        private val serverTimeProvider: ServerTimeProvider,
        private val screenSizeProvider: ValueProvider<IntArray>,
        private val imageUrlBuilder: ImageUrlBuilder,
        private val activityManager: ActivityManager
) : ContentRepository {

    /**
     * The client is built with no HTTP cache, so every image save fetches fresh bytes from the
     * network. It is used only by the two save methods; all other calls go through api.
     */
    private val httpClient = OkHttpClient().newBuilder().cache(null).build()

    @Throws(IOException::class)
    override fun fetchContentBundles(url: String, contentIds: String, source: String): List<ContentBundle> {
        val response = api.getMultiContents(url, contentIds).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            return body.data?.contents?.mapNotNull { contentDto ->
                contentDto.toContent(source, null, body.serverTime)?.let { content ->
                    // videos carry their position among the bodies
                    val bodies: List<ContentBody> = (contentDto.body?.mapNotNull {
                        // Bodies that fail to map are dropped before indexing. So for mapped
                        // bodies [image, video, text, video], the videos get indices 1 and 3:
                        // positions among all kept bodies, not a count of videos.
                        it.toBody(content.contentId, source)
                    } ?: listOf()).mapIndexed { index, contentBody ->
                        if (contentBody is ContentVideo) contentBody.withIndex(index) else contentBody
                    }
                    ContentBundle(content, bodies, null)
                }
            } ?: listOf()
        } else {
            // For example, a 503 status yields the message "error 503". The same pattern ends
            // every API method below.
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchContentBundles(url: String, zoneId: String, page: Int, source: String): List<ContentBundle> {
        val response = api.getMultiContents(url, zoneId, page).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            return body.data?.contents?.mapNotNull { contentDto ->
                contentDto.toContent(source, null, body.serverTime)?.let { content ->
                    // videos carry their position among the bodies
                    val bodies: List<ContentBody> = (contentDto.body?.mapNotNull {
                        it.toBody(content.contentId, source)
                    } ?: listOf()).mapIndexed { index, contentBody ->
                        if (contentBody is ContentVideo) contentBody.withIndex(index) else contentBody
                    }
                    ContentBundle(content, bodies, null)
                }
            } ?: listOf()
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchZoneObjects(url: String, user: User?, zoneId: String): List<Any> {
        // With no user, both the session and gy arguments are sent as null rather than the call
        // being skipped.
        val response = api.getSectionBoxes(url, user?.session, zoneId, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // The list is untyped because the box mapper can produce different item kinds. Boxes
            // it maps to null are dropped, and the zone id is handed to each box.
            return body.data?.boxes?.mapNotNull { it.toItem(zoneId, body.serverTime) } ?: listOf()
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchMultiZones(url: String, zones: String): List<MultiZone> {
        val response = api.getMultiZones(url, zones).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // An entry is kept only when it has both a zone and a content id. An entry with a zone
            // but no content yields nothing, and a missing data list yields an empty list.
            return body.data?.mapNotNull {
                val zoneId = it.zone
                val contentId = it.content?.contentId
                if (zoneId != null && contentId != null)
                    MultiZone(zoneId, contentId)
                else null
            } ?: listOf()
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchContentPage(
            url: String,
            user: User?,
            zoneId: String,
            page: Int,
            pageSize: Int,
            source: String
    ): Pair<List<Content>, List<Any>?> {
        // Returns the zone's contents paired with any boxes sent on the same page.
        val response = api.getZoneContents(url, user?.session, zoneId, page, pageSize, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // This is the only method that updates the shared server time. A response without a
            // time stores -1.
            serverTimeProvider.setServerTime(body.serverTime ?: -1L)
            val contentObjects = body.data?.contents?.mapNotNull { dto ->
                dto.toContent(source, null, body.serverTime)
            } ?: listOf()
            // Unlike the contents, a missing box list stays null instead of becoming empty, so
            // callers can tell "no boxes sent" from "empty boxes".
            val boxes = body.data?.boxes?.mapNotNull {
                it.toItem(zoneId, body.serverTime)
            }
            return contentObjects to boxes
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchContentBundle(url: String, user: User?, contentId: String): ContentBundle {
        // Loads a single content with its bodies and related contents. Any missing data or
        // content, or a content the mapper rejects, raises ApiException instead of returning a
        // partial bundle.
        val response = api.getContent(url, user?.session, contentId, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val data = body.data
            val contentDto = data?.content ?: throw ApiException("data or content is null")
            // Only the first ads topic is used. The rest are ignored, and an empty or missing list
            // gives null.
            val adsTopic = data.adsTopics?.firstOrNull()

            val content = contentDto.toContent("", adsTopic, body.serverTime)
                    ?: throw ApiException("data or content is null")
            // videos carry their position among the bodies
            val bodies: List<ContentBody> = (contentDto.body?.mapNotNull {
                // Bodies get a source derived from the content id, e.g. id "42" gives "a_42",
                // while the content itself is mapped with an empty source.
                it.toBody(content.contentId, "a_$contentId")
            } ?: listOf()).mapIndexed { index, contentBody ->
                if (contentBody is ContentVideo) contentBody.withIndex(index) else contentBody
            }

            // Related contents are null when the response omits them.
            return ContentBundle(
                    content,
                    bodies,
                    data.related?.toRelated(contentId, body.serverTime)
            )
        } else {
            throw ApiException("error ${response.code()}")
        }
    }


    @Throws(IOException::class)
    override fun fetchRelatedContents(url: String, user: User?, contentId: String): RelatedContents {
        val response = api.getRelatedContents(url, user?.session, contentId, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // A missing data section raises rather than returning an empty result.
            return body.data?.toRelated(contentId, body.serverTime) ?: throw ApiException("data is null")
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchVideoContent(url: String, contentId: String, source: String): VideoContent {
        val response = api.getVideoContent(url, contentId).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // Either a missing data section or a missing video raises the same exception.
            return body.data?.video?.toVideoContent(source, body.serverTime)
                    ?: throw ApiException("data or video is null")
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchObjects(url: String, userId: String, session: String, page: Int, pageSize: Int): List<Any> {
        val response = api.getFeedContents(url, session, page, pageSize).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // A body without errorCode is an error even on HTTP success. -300 is the only negative
            // code treated as success, and it yields an empty list. Any code of zero or more maps
            // the feeds.
            val code = body.errorCode ?: throw ApiException("error_code is null")
            when {
                code == -423 -> throw AuthenticateException()
                code == -300 -> return listOf()
                code < 0 -> throw ApiException(body.errorMessage ?: "error_message is null")
                else -> {
                    // Feed items are mapped with the server time only, and nulls from the mapper
                    // are dropped.
                    return body.data?.feeds?.mapNotNull { it.toItem(body.serverTime) } ?: listOf()
                }
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchVideoContents(url: String, user: User?, zoneId: String, page: Int, pageSize: Int, source: String): List<VideoContent> {
        val response = api.getVideoContents(url, user?.session, zoneId, page, pageSize, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // A missing data section or video list yields an empty list rather than an error.
            return body.data?.videos?.mapNotNull {
                it.toVideoContent(source, body.serverTime)
            } ?: listOf()
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchRelatedVideos(url: String, user: User?, contentId: String, page: Int, pageSize: Int, source: String): RelatedVideoContents {
        val response = api.getRelatedVideoContents(url, user?.session, contentId, page, pageSize, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val videos = body.data?.videos?.mapNotNull {
                it.toVideoContent(source, body.serverTime)
            } ?: listOf()
            // With no data the result has a null title and no videos. fetchSuggestedVideos raises
            // in the same case.
            return RelatedVideoContents(body.data?.title, videos)
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchSuggestedVideos(url: String, user: User?, contentId: String, page: Int, source: String): SuggestVideoContents {
        val response = api.getSuggestVideoContents(url, user?.session, contentId, page, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // Missing data raises here, but a missing video list inside present data still gives
            // an empty list.
            val data = body.data
                    ?: throw ApiException("data is null")
            val videos = data.videos?.mapNotNull {
                it.toVideoContent(source, body.serverTime)
            } ?: listOf()
            return SuggestVideoContents(data.title, videos)
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchTrending(url: String, user: User?): Trending {
        val response = api.getTrending(url, user?.session, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // Topics are mapped without an ads topic. A missing list gives a Trending with no
            // topics.
            val topics = body.data?.topics?.mapNotNull {
                it.toTopic(null, body.serverTime)
            } ?: listOf()
            return Trending(topics)
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchKeywords(url: String, user: User?): Keywords {
        val response = api.getHotKeywords(url, user?.session, user?.gy).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            // Data, the keywords block and its title are all required, and each missing one raises
            // its own message. Topics and keyword values fall back to empty lists.
            val data = body.data ?: throw ApiException("data is null")
            val keywords = data.keywords ?: throw ApiException("keywords is null")
            val name = keywords.title ?: throw ApiException("name is null")
            val topics = data.topics?.mapNotNull {
                it.toTopic(null, body.serverTime)
            } ?: listOf()
            val values = keywords.value?.toList() ?: listOf()
            return Keywords(name, values, topics)
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchZoneUpdate(url: String, lastTimeMillis: Long): ZoneUpdate {
        // The API takes seconds, so milliseconds are divided with integer division. For example,
        // 1700000123456 ms is sent as 1700000123.
        val response = api.getContentsSince(url, lastTimeMillis / 1000).execute()
        if (response.isSuccessful) {
            val data = response.body()!!.data ?: throw ApiException("data is null")
            // Only the first zone entry is read, and any others in the list are ignored.
            val zone = data.firstOrNull() ?: throw ApiException("data is empty")
            val zoneId = zone.zone ?: throw ApiException("zone is empty")
            // A missing count is reported as 0 instead of raising.
            return ZoneUpdate(zone.value ?: 0, zoneId)
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    /**
     * Downloads the image at cover size into filesDir/<zoneId>/ and reports whether the copy
     * finished. The return is false when there is no screen size, the status is non-2xx, the body
     * is absent, or any exception is thrown, including one raised during the copy.
     */
    override fun isImageSaved(zoneId: String, contentImage: ContentImage): Boolean {
        screenSizeProvider.get()?.let { screenSize ->
            try {
                // The file name is the URL's last path segment. For example, zone "z1" and
                // ".../img/pic.jpg" give filesDir/z1/pic.jpg, so images whose URLs end in the same
                // segment share one file within a zone.
                val file = File(context.filesDir.absolutePath + "/$zoneId/${Uri.parse(contentImage.content).lastPathSegment}")
                // The requested width comes from the cover size for this screen and the device's
                // low-RAM flag. Both trailing arguments are passed as null here.
                val url = imageUrlBuilder.buildUrl(
                        contentImage.content,
                        contentImage.width,
                        ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                        null, null
                )
                val request = Request.Builder().url(url).build()
                val response = httpClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    // The response is closed before the early return so the failed call's
                    // connection is released.
                    response.close()
                    return false
                }
                val body = response.body()
                // The response body is copied to the file only for a successful HTTP status.
                val stream = body?.byteStream() ?: return false
                FileUtil.copyStream(file, stream)
                return true
            } catch (e: Exception) {
                return false
            }
        } ?: return false
    }

    /**
     * Saves the content's first valid image, chosen from the avatar and the image list, at
     * thumbnail size. The failure rules match isImageSaved, and a content with no usable image
     * also returns false.
     */
    override fun isContentSaved(zoneId: String, content: Content): Boolean {
        try {
            // The image is picked before the screen size is read, so a content without images
            // returns false even when the screen size is known.
            val image = ImageChooser.pickFirstValidImage(content.avatar, content.images) ?: return false
            val screenSize = screenSizeProvider.get() ?: return false
            val file = File(context.filesDir.absolutePath + "/$zoneId/${Uri.parse(image.url).lastPathSegment}")
            // Unlike the cover download, this one passes 4 and 3 as the trailing arguments,
            // alongside the thumbnail size.
            val url = imageUrlBuilder.buildUrl(
                    image.url, image.width,
                    ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                    4, 3
            )
            val request = Request.Builder().url(url).build()
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                return false
            }
            val body = response.body()
            val stream = body?.byteStream() ?: return false
            FileUtil.copyStream(file, stream)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    @Throws(IOException::class)
    override fun fetchContents(url: String, session: String, page: Int, pageSize: Int): List<Content> {
        // Returns the bookmark list, with every content tagged with the source "bookmark".
        val response = api.getBookmarks(url, session, page, pageSize).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("error_code is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "error_message is null")
                else -> return body.data?.contents?.mapNotNull {
                    it.toContent("bookmark", null, body.serverTime)
                } ?: listOf()
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postAction3(url: String, session: String, contentIds: String) {
        // This removes the listed contents on the server. It returns nothing, so success means
        // only that no negative code came back.
        val response = api.removeContents(url, session, contentIds).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postAction2(url: String, session: String, contentIds: String) {
        // Adds the listed contents. The session-only overload of this name further down calls a
        // different endpoint.
        val response = api.addContents(url, session, contentIds).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun isFollowing(url: String, session: String, contentId: String): Boolean {
        // Asks the server about this content id and reports true only when the returned bookmark
        // list contains it. A missing list gives false.
        val response = api.getContentsByIds(url, session, contentId).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("error_code is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "error_message is null")
                else -> return body.data?.bookmarks?.contains(contentId)
                        ?: false
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postAction(url: String, session: String) {
        // Calls the session-creation endpoint and raises on a missing or negative errorCode.
        val response = api.createSession(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postSyncAction(url: String, session: String, contentIds: String, timeStamps: String) {
        // Content ids and timestamps are sent as two separate strings, and the caller must keep
        // them aligned.
        val response = api.postContentTimestamps(url, session, contentIds, timeStamps).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchHistory(url: String, session: String, page: Int, pageSize: Int): List<Content> {
        // Returns history pages, with every content tagged with the source "history".
        val response = api.getHistory(url, session, page, pageSize).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("error_code is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "error_message is null")
                else -> return body.data?.contents?.mapNotNull {
                    it.toContent("history", null, body.serverTime)
                } ?: listOf()
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postRemoveHistory(url: String, session: String, contentId: String) {
        // Sends one content id to the update endpoint, and as elsewhere a negative code raises.
        val response = api.updateContents(url, session, contentId).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postAction2(url: String, session: String) {
        // The session-only overload of postAction2 destroys the session, unlike the overload above
        // that adds contents.
        val response = api.destroySession(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun postAction3(url: String, session: String) {
        // The session-only overload of postAction3 calls logout, unlike the overload above that
        // removes contents.
        val response = api.logoutSession(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun reportContent(url: String, session: String, contentId: String, reasons: List<ReportReason>, type: Int) {
        // Builds comma-joined JSON object fragments with no surrounding brackets. For example,
        // reasons (1, "spam") and (2, "ads") give { "type": "1", "value": "spam" }, { "type": "2",
        // "value": "ads" }. An empty list sends an empty string.
        val parameter = reasons.map {
            "{ \"type\": \"${it.type}\", \"value\": \"${it.content}\" }"
        }.joinToString(", ")
        val response = api.submitObjectFeedback(url, session, contentId, type, parameter).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun fetchFeedbackReasons(url: String, session: String, contentId: String, type: Int): List<FeedbackReason> {
        // Fetches the selectable feedback reasons for a content of the given type.
        val response = api.getObjectStatus(url, session, contentId, type).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("error_code is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "error_message is null")
                else -> return body.data?.reasons?.mapNotNull { reason ->
                    // trailing empty parts are dropped
                    val splits = reason.split("\\|".toRegex()).dropLastWhile { part -> part.isEmpty() }
                    if (splits.size >= 2) {
                        // The part after the first pipe is passed as the first argument and the
                        // part before it as the second.
                        FeedbackReason(splits[1], splits[0])
                    } else null
                } ?: listOf()
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }

    @Throws(IOException::class)
    override fun reportFeedback(url: String, session: String, contentId: String, reasons: List<FeedbackReason>, type: Int) {
        // Same fragment format as reportContent, except each value is wrapped in a one-element
        // array, e.g. "value": [ "spam" ].
        val parameter = reasons.map {
            "{ \"type\": \"${it.type}\", \"value\": [ \"${it.content}\" ] }"
        }.joinToString(", ")
        val response = api.submitFeedback(url, session, contentId, type, parameter).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val code = body.errorCode ?: throw ApiException("errorCode is null")
            when {
                code == -423 -> throw AuthenticateException()
                code < 0 -> throw ApiException(body.errorMessage ?: "errorMessage is null")
            }
        } else {
            throw ApiException("error ${response.code()}")
        }
    }
}
