package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Spanned
import com.welrerel.R
import com.welrerel.app.util.CommentText
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.User

/**
 * Style resolvers for comment text palettes.
 */
object CommentStyles {
    fun resolveTextColor(style: CommentStyle?): Int = style?.textColor ?: 0xFFB1B1B1.toInt()
    fun resolveHighlightColor(style: CommentStyle?): Int = style?.highlightColor ?: 0xFFFFFFFF.toInt()
    fun resolveIconColor(style: CommentStyle?): Int = style?.iconColor ?: 0xFF000000.toInt()
    fun resolveLinkColor(style: CommentStyle?): Int = style?.linkColor ?: 0xFF333333.toInt()
    fun resolveTintColor(style: CommentStyle?): Int = style?.tintColor ?: 0xFFB1B1B1.toInt()

    /**
     * SRC_IN keeps the icon's alpha shape and replaces its color with the tint.
     */
    fun createLikeIcon(resource: CommentStyle?, context: Context): Drawable {
        // The !! turns a null drawable into a NullPointerException instead of returning null.
        val icon = context.getDrawable(R.drawable.ic_like_small_normal)!!
        icon.setColorFilter(resolveTintColor(resource), PorterDuff.Mode.SRC_IN)
        return icon
    }

    /**
     * The fallbacks below repeat the text and link defaults of the resolvers above, so a change to
     * one default should be made in both places. The tag background default exists only here.
     */
    fun buildCommentText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildAuthorLine(
            comment,
            time,
            user?.getUserId(),
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt(),
            resource?.linkColor ?: 0xFF333333.toInt()
        )
    }

    fun buildReplyText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildTagSpanText(
            comment,
            time,
            user?.getUserId(),
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt(),
            resource?.linkColor ?: 0xFF333333.toInt()
        )
    }

    /**
     * Unlike the other two builders, this one passes no link color to CommentText.
     */
    fun buildCompactText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildCommentHeader(
            comment,
            time,
            user?.getUserId(),
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt()
        )
    }
}
