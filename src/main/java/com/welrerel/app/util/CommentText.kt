/*
 * Turns comment data into styled Android text: a header that appends author and time to the
 * comment body, a body-only variant with just the tag highlight, and a standalone author-and-time
 * line. It also provides a title string, a short count label and a rough line-overflow check. Each
 * span builder appends a piece of text and reads builder.length before and after it, then sets
 * spans over those offsets, so reordering the appends means moving the matching offset captures
 * too. Text fields go through TextFormatter.format first, and owner checks compare comment.userId
 * with ownerId.
 */
package com.welrerel.app.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.welrerel.R
import com.welrerel.app.StringResources
import com.welrerel.app.text.TextFormatter
import com.welrerel.repository.model.Comment
import kotlin.math.ceil

object CommentText {

    /**
     * Shared scratch objects reused by exceedsWidth; each call overwrites the paint's text size
     * and the rect's bounds.
     */
    private val textBounds = Rect()
    private val textPaint: Paint = Paint()

    /**
     * Integer division truncates, so 1,234,567 gives "1M" and 15,999 gives "15k"; anything below
     * 10,000, including 1,000 to 9,999 and negatives, comes back as plain digits.
     */
    fun abbreviateCount(count: Int): String {
        return when {
            count >= 1000000000 -> {
                (count / 1000000000).toString() + "B"
            }
            count >= 1000000 -> {
                (count / 1000000).toString() + "M"
            }
            count >= 10000 -> {
                (count / 1000).toString() + "k"
            }
            else -> {
                "" + count.toString()
            }
        }
    }

    /**
     * Measures the formatted text as one unwrapped line and divides its width by the available
     * width: bounds width 1000 with width 200 gives ceil(5.0) - 3 = 2, which exceeds maxLine 1. A
     * null from the formatter gives false.
     */
    fun exceedsWidth(message: Spanned, width: Float, maxLine: Int, originalSize: Float): Boolean {
        var plainText = TextFormatter.format(message.toString())
        if (plainText != null) {
            textPaint.textSize = originalSize
            textPaint.getTextBounds(plainText, 0, plainText.length, textBounds)
            val afterLine = ceil(textBounds.width() / width) - 3

            return afterLine > maxLine
        } else {
            return false
        }
    }

    /**
     * The layout is the body, then " · " and either the name plus the "you" string (owner) or the
     * plain name if present, then " · " and time. Everything after the body is shrunk to 80
     * percent. For the owner, only the name takes authorColor and the separators take
     * secondaryColor; otherwise all trailing text is secondaryColor.
     */
    fun buildCommentHeader(comment: Comment, time: String, ownerId: String?, secondaryColor: Int, authorColor: Int, tagColor: Int): Spanned {
        var builder = SpannableStringBuilder()
        val commentText = TextFormatter.format(comment.comment)
        val tagName = TextFormatter.format(comment.tagUserName)
        val userName = TextFormatter.format(comment.userName)

        builder.append(commentText)
        // The highlight covers the first tagName.length + 1 characters from position 0 whenever
        // the body contains the tag name anywhere, so tag "Ann" spans characters 0 to 3.
        val tagEnd = if (!tagName.isNullOrEmpty() && !commentText.isNullOrEmpty() && commentText?.contains(tagName) == true) {
            tagName.length + 1
        } else {
            0
        }

        if (comment.userId == ownerId) {
            // Start perform date color!
            val timeBeginSpan = builder.length
            builder.append(" · ")

            val ownerStart = builder.length
            if (userName.isNullOrEmpty()) {
                builder.append(StringResources.getString(R.string.comment_you))
            } else {
                builder.append(userName + " " + StringResources.getString(R.string.comment_you))
            }

            val ownerEnd = builder.length
            builder.append(" · ").append(time)
            // Perform tag color!
            if (tagEnd > 0) {
                builder.setSpan(ForegroundColorSpan(tagColor), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.setSpan(RelativeSizeSpan(0.8f), timeBeginSpan, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(secondaryColor), timeBeginSpan, ownerStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Perform owner span!
            builder.setSpan(ForegroundColorSpan(authorColor), ownerStart, ownerEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(secondaryColor), ownerEnd, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Start perform date color!
            val timeBeginSpan = builder.length

            if (!userName.isNullOrEmpty()) {
                builder.append(" · ").append(userName)
            }

            builder.append(" · ").append(time)

            // Perform tag color!
            if (tagEnd > 0) {
                builder.setSpan(ForegroundColorSpan(tagColor), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.setSpan(RelativeSizeSpan(0.8f), timeBeginSpan, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(secondaryColor), timeBeginSpan, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // End perform date color!
        }

        return builder
    }

    fun buildTagSpanText(comment: Comment, time: String, ownerId: String?, secondaryColor: Int, authorColor: Int, tagColor: Int): Spanned {
        var builder = SpannableStringBuilder()
        val commentText = TextFormatter.format(comment.comment)
        val tagName = TextFormatter.format(comment.tagUserName)

        builder.append(commentText)

        // Same rule as the header, but the end is capped at the body length: body "Ann" with tag
        // "Ann" gives 4, cut to 3.
        val tagEnd = if (!tagName.isNullOrEmpty() && !commentText.isNullOrEmpty() && commentText?.contains(tagName) == true) {
            (tagName.length + 1).coerceAtMost(builder.length)
        } else {
            0
        }

        if (tagEnd > 0) {
            // Perform tag color!
            builder.setSpan(ForegroundColorSpan(tagColor), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, tagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return builder
    }

    /**
     * Builds "name you · time" for the owner, with the name in authorColor and the separator and
     * time in secondaryColor. Other users get "name · time" all in secondaryColor, and a missing
     * name leaves the line starting with " · ". The whole line is shrunk to 80 percent.
     */
    fun buildAuthorLine(comment: Comment, time: String, ownerId: String?, secondaryColor: Int, authorColor: Int): Spanned {
        var builder = SpannableStringBuilder()
        val userName = TextFormatter.format(comment.userName)

        if (comment.userId == ownerId) {
            if (userName.isNullOrEmpty()) {
                builder.append(StringResources.getString(R.string.comment_you))
            } else {
                builder.append(userName + " " + StringResources.getString(R.string.comment_you))
            }

            val timeSpanStart = builder.length
            builder.append(" · ").append(time)

            builder.setSpan(RelativeSizeSpan(0.8f), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(authorColor), 0, timeSpanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(secondaryColor), timeSpanStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            if (!userName.isNullOrEmpty()) {
                builder.append(userName)
            }

            builder.append(" · ").append(time)
            builder.setSpan(RelativeSizeSpan(0.8f), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(secondaryColor), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return builder
    }

    /**
     * A null or empty name gives the generic label; otherwise the two-argument format gets the
     * name and either the "you" string or an empty string.
     */
    fun getCommentTitle(context: Context, userName: String?, isOwner: Boolean): String {
        return if (userName.isNullOrEmpty()) {
            context.getString(R.string.lbComment)
        } else {
            if (isOwner) {
                context.getString(R.string.comment_your_comment, userName, context.getString(R.string.comment_you))
            } else {
                context.getString(R.string.comment_your_comment, userName, "")
            }
        }
    }

}
