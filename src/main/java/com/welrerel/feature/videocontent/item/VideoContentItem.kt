/*
 * Open list row for a VideoContent with its like state, score, author, comment placeholder and
 * style. Each with method builds a fresh VideoContentItem that copies every constructor field,
 * including the private report messages, and swaps in only the given values, so callers replace
 * the row rather than mutate it. Only scale and isExpanded are vars. Identity rests on
 * videoContent alone.
 */
package com.welrerel.feature.videocontent.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.FillSelectorStyle
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent

/**
 * Declared open, yet every with method constructs the base class, so calling one on a subclass
 * instance returns a plain VideoContentItem without the subclass's own fields.
 */
open class VideoContentItem(
        val isLiked: Boolean,
        val videoContent: VideoContent,
        val id: String?,
        val time: String,
        val score: Float,
        val user: User?,
        val commentPlaceHolder: String?,
        var scale: Float,
        val liked: Boolean?,
        val isHot : Boolean,
        val position: Int,
        var isExpanded: Boolean,
        val extra: FillSelectorStyle?,
        private val reportMessage: String? = null,
        private val reportDialogMessage: String? = null
) : ListItem {

    /**
     * Replaces only score. Scale and isExpanded are copied by their current values, so later
     * in-place edits on this item do not carry over to the copy.
     */
    fun withScore(score: Float): VideoContentItem {
        return VideoContentItem(
            isLiked = isLiked,
            videoContent = videoContent,
            id = id,
            time = time,
            score = score,
            user = user,
            commentPlaceHolder = commentPlaceHolder,
            scale = scale,
            liked = liked,
            isHot = isHot,
            position = position,
            isExpanded = isExpanded,
            extra = extra,
            reportMessage = reportMessage,
            reportDialogMessage = reportDialogMessage
        )
    }

    /**
     * Replaces only user, which may be null.
     */
    fun withUser(user: User?): VideoContentItem {
        return VideoContentItem(
                isLiked = isLiked,
                videoContent = videoContent,
                id = id,
                time = time,
                score = score,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                scale = scale,
                liked = liked,
                isHot = isHot,
                position = position,
                isExpanded = isExpanded,
                extra = extra,
                reportMessage = reportMessage,
                reportDialogMessage = reportDialogMessage
        )
    }

    /**
     * Replaces only commentPlaceHolder; the parameter is non-null even though the field accepts
     * null.
     */
    fun withCommentPlaceHolder(commentPlaceHolder: String): VideoContentItem {
        return VideoContentItem(
                isLiked = isLiked,
                videoContent = videoContent,
                id = id,
                time = time,
                score = score,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                scale = scale,
                liked = liked,
                isHot = isHot,
                position = position,
                isExpanded = isExpanded,
                extra = extra,
                reportMessage = reportMessage,
                reportDialogMessage = reportDialogMessage
        )
    }

    /**
     * Replaces liked and isHot together and passes isLiked through unchanged, so the two like
     * flags can differ on the copy.
     */
    fun withLiked(liked: Boolean?, isHot: Boolean): VideoContentItem {
        return VideoContentItem(
                isLiked = isLiked,
                videoContent = videoContent,
                id = id,
                time = time,
                score = score,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                scale = scale,
                liked = liked,
                isHot = isHot,
                position = position,
                isExpanded = isExpanded,
                extra = extra,
                reportMessage = reportMessage,
                reportDialogMessage = reportDialogMessage
        )
    }

    /**
     * Replaces only the FillSelectorStyle, and null is accepted.
     */
    fun withExtra(extra: FillSelectorStyle?): VideoContentItem {
        return VideoContentItem(
                isLiked = isLiked,
                videoContent = videoContent,
                id = id,
                time = time,
                score = score,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                scale = scale,
                liked = liked,
                isHot = isHot,
                position = position,
                isExpanded = isExpanded,
                extra = extra,
                reportMessage = reportMessage,
                reportDialogMessage = reportDialogMessage
        )
    }

    /**
     * Hashes videoContent alone, consistent with equals below, so items with equal videoContent
     * share a hash.
     */
    override fun hashCode(): Int = videoContent.hashCode()

    /**
     * Two items are equal when their videoContent matches, whatever their other fields; for
     * example, an item and its withScore(4.5f) copy compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is VideoContentItem && (other === this || other.videoContent == videoContent)
    }

}
