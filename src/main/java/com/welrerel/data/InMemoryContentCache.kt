/*
 * Implements ContentCache with one ConcurrentHashMap per keyed kind and two plain fields for the
 * feed and spotlight lists. Each remove method takes the entry out in a single map operation and
 * returns it. When two callers race for the same id, only one gets the value and the other gets
 * null. The methods that accept null turn it into a removal, because ConcurrentHashMap refuses
 * null keys and values. Nothing here expires entries: a value stays until it is removed, replaced
 * or the object is discarded.
 */
package com.welrerel.data

import com.welrerel.feature.comment.CommentContent
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.videofull.VideoFullItem
import com.welrerel.feature.zonecontenttab.item.ContentPage
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.RelatedContents
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.VideoContent
import java.util.concurrent.ConcurrentHashMap

/**
 * Has no constructor parameters and starts with every map empty and both lists null.
 */
class InMemoryContentCache() : ContentCache {
    /**
     * Holds whatever list the caller passed, so later changes to a mutable list are seen by
     * readers.
     */
    private var feedItems: List<VideoFullItem>? = null
    private var spotlightContents: List<SpotlightContent>? = null

    /**
     * Putting a second value under an existing id replaces the first.
     */
    private val contents = ConcurrentHashMap<String, Content>()
    private val topicDetails = ConcurrentHashMap<String, TopicCommentDetail>()
    private val videoContents = ConcurrentHashMap<String, VideoContent>()
    private val contentVideos = ConcurrentHashMap<String, ContentVideo>()
    private val contentBodies = ConcurrentHashMap<String, List<ContentBody>>()
    private val relatedContents = ConcurrentHashMap<String, RelatedContents>()
    private val polls = ConcurrentHashMap<String, Poll>()
    private val questions = ConcurrentHashMap<String, Question>()
    private val answers = ConcurrentHashMap<String, Answer>()
    private val comments = ConcurrentHashMap<String, Comment>()
    private val contentComments = ConcurrentHashMap<String, CommentContent>()
    private val labels = ConcurrentHashMap<String, String>()
    /**
     * Counts are stored as given; setAdCount overwrites rather than adds.
     */
    private val adCounts = ConcurrentHashMap<String, Int>()
    private val zoneItems = ConcurrentHashMap<String, List<ContentPage>>()
    /**
     * Only non-null screens are kept here; putCommentDialogScreen turns null into a removal.
     */
    private val commentDialogScreens = ConcurrentHashMap<String, CommentDialogScreen>()
    private val values = ConcurrentHashMap<String, String>()

    /**
     * Starts true and changes only through setReady.
     */
    private var ready: Boolean = true

    override fun getFeedItems(): List<VideoFullItem>? {
        return feedItems
    }

    override fun setFeedItems(items: List<VideoFullItem>?) {
        this.feedItems = items
    }

    override fun getSpotlightContents(): List<SpotlightContent>? {
        return spotlightContents
    }

    override fun setSpotlightContents(items: List<SpotlightContent>?) {
        this.spotlightContents = items
    }

    override fun putContent(contentId: String, content: Content) {
        contents.put(contentId, content)
    }

    /**
     * Returns the removed value, or null if the id was never put or was already taken.
     */
    override fun removeContent(contentId: String): Content? {
        return contents.remove(contentId)
    }

    override fun putTopicDetail(topicId: String, topicDetail: TopicCommentDetail) {
        topicDetails.put(topicId, topicDetail)
    }

    override fun removeTopicDetail(topicId: String): TopicCommentDetail? {
        return topicDetails.remove(topicId)
    }

    override fun putVideoContent(contentId: String, videoContent: VideoContent) {
        videoContents.put(contentId, videoContent)
    }

    override fun removeVideoContent(contentId: String): VideoContent? {
        return videoContents.remove(contentId)
    }

    /**
     * The list reference is stored as given, not copied.
     */
    override fun putContentBodies(contentId: String, contentBodies: List<ContentBody>) {
        this.contentBodies.put(contentId, contentBodies)
    }

    override fun removeContentBodies(contentId: String): List<ContentBody>? {
        return this.contentBodies.remove(contentId)
    }

    override fun putRelatedContents(contentId: String, relatedContents: RelatedContents) {
        this.relatedContents.put(contentId, relatedContents)
    }

    override fun removeRelatedContents(contentId: String): RelatedContents? {
        return this.relatedContents.remove(contentId)
    }

    override fun putContentVideo(id: String, contentVideo: ContentVideo) {
        this.contentVideos.put(id, contentVideo)
    }

    override fun removeContentVideo(id: String): ContentVideo? {
        return this.contentVideos.remove(id)
    }

    override fun putPoll(pollContentId: String, poll: Poll) {
        this.polls.put(pollContentId, poll)
    }

    override fun removePoll(pollContentId: String): Poll? {
        return this.polls.remove(pollContentId)
    }

    override fun putQuestion(questionId: String, question: Question) {
        this.questions.put(questionId, question)
    }

    override fun removeQuestion(questionId: String): Question? {
        return this.questions.remove(questionId)
    }

    override fun putAnswer(answerId: String, answer: Answer) {
        this.answers.put(answerId, answer)
    }

    override fun removeAnswer(answerId: String): Answer? {
        return this.answers.remove(answerId)
    }

    override fun putComment(commentId: String, comment: Comment) {
        this.comments.put(commentId, comment)
    }

    override fun removeComment(commentId: String): Comment? {
        return this.comments.remove(commentId)
    }

    override fun putContentComment(commentId: String, contentComment: CommentContent) {
        this.contentComments.put(commentId, contentComment)
    }

    override fun removeContentComment(commentId: String): CommentContent? {
        return this.contentComments.remove(commentId)
    }

    /**
     * Passing null deletes the id's entry; calling ConcurrentHashMap.put with null would throw
     * NullPointerException.
     */
    override fun putCommentDialogScreen(id: String, dialogScreen: CommentDialogScreen?) {
        if (dialogScreen != null) {
            commentDialogScreens.put(id, dialogScreen)
        } else {
            commentDialogScreens.remove(id)
        }
    }

    /**
     * Reads without removing, so the same screen can be fetched repeatedly until it is cleared
     * with null.
     */
    override fun getCommentDialogScreen(id: String): CommentDialogScreen? {
        return commentDialogScreens[id]
    }

    /**
     * Follows the same null-means-delete rule as putCommentDialogScreen; getValue then returns
     * null for that id.
     */
    override fun putValue(id: String, value: String?) {
        if (value != null) {
            values.put(id, value)
        } else {
            values.remove(id)
        }
    }

    override fun getValue(id: String): String? {
        return values[id]
    }

    /**
     * A null label removes the id, so getLabel cannot tell a cleared label from one never set.
     */
    override fun putLabel(id: String, label: String?) {
        if (label != null) {
            labels.put(id, label)
        } else {
            labels.remove(id)
        }

    }

    override fun getLabel(id: String): String? {
        return labels[id]
    }

    /**
     * Null clears the zone's page list; an empty list is stored and read back as empty, not null.
     */
    override fun putZoneItems(zoneId: String, items: List<ContentPage>?) {
        if (items != null) {
            zoneItems.put(zoneId, items)
        } else {
            zoneItems.remove(zoneId)
        }

    }

    override fun getZoneItems(zoneId: String): List<ContentPage>? {
        return zoneItems[zoneId]
    }

    /**
     * A zone never set and a zone set to 0 both read as 0.
     */
    override fun getAdCount(adsZoneId: String): Int {
        return adCounts[adsZoneId] ?: 0
    }

    /**
     * Any Int is stored, including negatives, replacing the previous count.
     */
    override fun setAdCount(adsZoneId: String, count: Int) {
        adCounts.put(adsZoneId, count)
    }

    /**
     * Only stores the flag.
     */
    override fun setReady(ready: Boolean) {
        this.ready = ready
    }
}
