/*
 * Declares an in-memory store, keyed by string ids, for feed and spotlight lists, content models,
 * comments, dialog screens, labels, zone pages and ad counts. Most model types come as a put
 * paired with a remove that hands the stored value back. In InMemoryContentCache that remove also
 * deletes the entry, so each put feeds one later read. Dialog screens, values, labels and zone
 * items pair a put with a get instead, and their put takes null.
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

interface ContentCache {
    /**
     * Feed and spotlight lists are single slots with no id; a set replaces the previous list and
     * null clears it.
     */
    fun getFeedItems(): List<VideoFullItem>?
    fun setFeedItems(items: List<VideoFullItem>?)

    fun getSpotlightContents(): List<SpotlightContent>?
    fun setSpotlightContents(items: List<SpotlightContent>?)

    /**
     * Returns null when nothing is stored under the id.
     */
    fun removeContent(contentId: String): Content?
    fun putContent(contentId: String, content: Content)

    fun removeTopicDetail(topicId: String): TopicCommentDetail?
    fun putTopicDetail(topicId: String, topicDetail: TopicCommentDetail)

    fun removeVideoContent(contentId: String): VideoContent?
    fun putVideoContent(contentId: String, videoContent: VideoContent)

    fun removeContentBodies(contentId: String): List<ContentBody>?
    fun putContentBodies(contentId: String, contentBodies: List<ContentBody>)

    fun removeRelatedContents(contentId: String): RelatedContents?
    fun putRelatedContents(contentId: String, relatedContents: RelatedContents)

    fun removeContentVideo(id: String): ContentVideo?
    fun putContentVideo(id: String, contentVideo: ContentVideo)

    fun removePoll(pollContentId: String): Poll?
    fun putPoll(pollContentId: String, poll: Poll)

    fun removeQuestion(questionId: String): Question?
    fun putQuestion(questionId: String, question: Question)

    fun removeAnswer(answerId: String): Answer?
    fun putAnswer(answerId: String, answer: Answer)

    fun removeComment(commentId: String): Comment?
    fun putComment(commentId: String, comment: Comment)

    fun removeContentComment(commentId: String): CommentContent?
    fun putContentComment(commentId: String, contentComment: CommentContent)

    /**
     * The nullable parameter lets a caller clear the entry for an id by passing null.
     */
    fun putCommentDialogScreen(id: String, dialogScreen: CommentDialogScreen?)
    fun getCommentDialogScreen(id: String): CommentDialogScreen?

    fun getValue(id: String): String?
    fun putValue(id: String, value: String?)

    fun getLabel(id: String): String?
    fun putLabel(id: String, label: String?)

    fun getZoneItems(zoneId: String): List<ContentPage>?
    fun putZoneItems(zoneId: String, items: List<ContentPage>?)

    /**
     * An id with no stored count reads as 0 in InMemoryContentCache.
     */
    fun getAdCount(adsZoneId: String): Int
    fun setAdCount(adsZoneId: String, count: Int)

    /**
     * Has no matching getter in this interface.
     */
    fun setReady(ready: Boolean)
}
