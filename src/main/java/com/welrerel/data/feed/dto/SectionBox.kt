/*
 * Gson model of one configurable feed box, where displayType picks the repository model that
 * toItem builds: 0–2 give AdsTopic, 3 SpotlightArticle, 4 ContentListingRandom, 10
 * InfographicContent, 20 MultiVideo, 30 MultiPoll and 40 MultiQuestion. Any other type, or a
 * missing required field, gives null. Each branch reads only its own subset of fields, so most
 * fields of a given box stay null. Nested article, video, poll and question DTOs are all converted
 * with the same server time, and entries whose conversion returns null are dropped rather than
 * failing the whole box.
 */
package com.welrerel.data.feed.dto

import com.welrerel.data.response.TopicInfo
import com.welrerel.data.content.ContentDto
import com.welrerel.data.remote.poll.PollInfo
import com.welrerel.data.remote.answer.QuestionInfo
import com.welrerel.data.video.response.VideoItem
import com.welrerel.repository.model.AdsTopic
import com.welrerel.repository.model.ContentListingRandom
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.InfographicContent
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.MultiQuestion
import com.welrerel.repository.model.MultiVideo
import com.welrerel.repository.model.SpotlightArticle
import com.google.gson.annotations.SerializedName

class SectionBox {

    /**
     * Read only by the spotlight branch (type 3), where it is passed through unchanged, including
     * null.
     */
    @SerializedName("time_range")
    private val timeRange: Long? = null

    @SerializedName("allow_report")
    private val allowReport: Boolean? = null

    @SerializedName("random")
    private val random: Boolean? = null

    @SerializedName("section_box_id")
    private val sectionBoxId: String? = null

    @SerializedName("title")
    private val title: String? = null

    @SerializedName("display_type")
    private val displayType: Int? = null

    @SerializedName("position")
    private val position: Int? = null

    @SerializedName("topic")
    private val topic: TopicInfo? = null

    /**
     * Read only by branches 20, 30 and 40, which copy it into a List; if it is absent, those
     * branches return null.
     */
    @SerializedName("positions")
    private val positions: Array<Int>? = null

    @SerializedName("zone")
    private val zone: String? = null

    @SerializedName("max_show")
    private val maxShow: Int? = null

    @SerializedName("action_name")
    private val actionName: String? = null

    @SerializedName("contents")
    private val contents: Array<ContentDto>? = null

    @SerializedName("videos")
    private val videos: Array<VideoItem>? = null

    @SerializedName("polls")
    private val polls: Array<PollInfo>? = null

    @SerializedName("questions")
    private val questions: Array<QuestionInfo>? = null


    @SerializedName("avatar_url")
    private val avatarUrl: String? = null

    @SerializedName("avatar_width")
    private val avatarWidth: Int? = null

    @SerializedName("avatar_height")
    private val avatarHeight: Int? = null


    @SerializedName("background_url")
    private val backgroundUrl: String? = null

    @SerializedName("scheme_url")
    private val schemeUrl: String? = null

    @SerializedName("action_scheme_url")
    private val actionSchemeUrl: String? = null


    @SerializedName("zoom_ratio")
    private val zoomRatio: Float? = null

    @SerializedName("zoom_timer")
    private val zoomTimer: Int? = null

    /**
     * These three impression settings reach only SpotlightArticle and keep their null values.
     */
    @SerializedName("impressed_articles_counter")
    private val impressedArticlesCounter: Int? = null

    @SerializedName("impressed_articles_expired_time")
    private val impressedArticlesExpiredTime: Long? = null

    @SerializedName("allow_bookmark_zone")
    private val allowBookmarkZone: Boolean? = null

    @SerializedName("impressed_articles_filter")
    private val impressedArticlesFilter: Boolean? = null


    fun toItem(source: String, serverTime: Long?): Any? = when (displayType) {
        // ads topic display types
        0, 1, 2 -> {
            // Ad topics require a title and a zone; without either one, the whole box is
            // discarded.
            val title = title ?: return null
            val zone = zone ?: return null
            // The source tag is extended with the zone and display type, e.g. source "home", zone
            // "z1", type 2 gives "home_z1_2", and every converted article gets this tag.
            val source = "${source}_${zone}_$displayType"
            val contents = contents ?: return null
            // A missing topic leaves topicDetail null; it does not reject the box.
            val topicDetail = topic?.toTopicCommentDetail()
            // Missing position and maxShow fall back to 0, and allowBookmarkZone defaults to true
            // when its key is absent.
            AdsTopic(
                name = title,
                zoneId = zone,
                contents = contents.mapNotNull { it.toContent(source, null, serverTime) },
                position = position ?: 0,
                maxContent = maxShow ?: 0,
                action = actionName,
                _DisplayType = displayType,
                allowBookmarkZone = allowBookmarkZone ?: true,
                topicDetail = topicDetail
            )
        }
        3 -> {
            // Zone is not required here; a null zone is inserted as the text "null" by the string
            // template, e.g. "home_null".
            val source = "${source}_${zone}"
            val contents = contents ?: return null
            // The arguments are positional, so their order must match the SpotlightArticle
            // constructor; the impression fields and timeRange pass through as they are.
            SpotlightArticle(
                position ?: 0,
                contents.mapNotNull { it.toContent(source, null, serverTime) },
                maxShow ?: 0,
                impressedArticlesCounter,
                impressedArticlesExpiredTime,
                impressedArticlesFilter,
                timeRange
            )
        }
        4 -> {
            val source = "${source}_${zone}"
            val contents = contents ?: return null
            // Only this branch passes a fourth argument, true, to toContent; allowReport and
            // random default to false when absent.
            ContentListingRandom(
                position = position ?: 0,
                contents = contents.mapNotNull { it.toContent(source, null, serverTime, true) },
                maxShow = maxShow ?: 0,
                allowReport = allowReport ?: false,
                random = random ?: false
            )
        }
        // Infographic boxes need an id, at least one of the avatar or background URLs, and nonzero
        // avatar dimensions; if any check fails, toItem returns null.
        10 -> {
            val id = sectionBoxId ?: return null
            val avatarWidth = avatarWidth ?: 0
            val avatarHeight = avatarHeight ?: 0
            val backgroundUrl = backgroundUrl
            val avatarUrl = avatarUrl
            if (backgroundUrl == null && avatarUrl == null) {
                return null
            }
            // A missing dimension counts as 0 and rejects the box, e.g. width 300 with no height
            // gives height 0 and returns null.
            if (avatarWidth == 0 || avatarHeight == 0) {
                return null
            }
            // Title falls back to an empty string, zoomRatio to 1f and zoomTimer to 0; the image
            // fields are null when their URL is absent.
            InfographicContent(
                id = id,
                title = title ?: "",
                position = position ?: 0,
                maxContent = maxShow ?: 0,
                action = actionName,
                actionScheme = actionSchemeUrl,
                avatar = avatarUrl?.let { Image(it, avatarWidth, avatarHeight) },
                background = backgroundUrl?.let {
                    // The background image reuses the avatar width and height because the box has
                    // no separate background size fields.
                    Image(it, avatarWidth, avatarHeight)
                },
                scheme = schemeUrl,
                zoomRatio = zoomRatio ?: 1f,
                zoomTimer = zoomTimer ?: 0
            )
        }
        // Both the item array and positions are required; the return null inside the argument list
        // leaves toItem itself, so a missing positions array drops the box even after the items
        // were found.
        20 -> {
            // Videos get the raw source with no zone suffix, unlike the article branches.
            val items = videos ?: return null
            MultiVideo(
                positions = positions?.toList() ?: return null,
                videos = items.mapNotNull { it.toVideoContent(source, serverTime) }
            )
        }
        // Questions are converted with the server time only, with no source tag, and questions
        // that convert to null are left out.
        40 -> {
            val items = questions ?: return null
            MultiQuestion(
                positions = positions?.toList() ?: return null,
                questions = items.mapNotNull { it.toQuestion(serverTime) }
            )
        }
        // Polls work like questions: each PollInfo gets the server time, and null results are
        // filtered out.
        30 -> {
            val items = polls ?: return null
            MultiPoll(
                positions = positions?.toList() ?: return null,
                polls = items.mapNotNull { it.toPoll(serverTime) }
            )
        }
        else -> null
    }


    companion object SectionBoxCompanion{

    }
}
