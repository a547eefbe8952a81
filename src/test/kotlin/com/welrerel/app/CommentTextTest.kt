/*
 * Checks CommentText's header and tag-only text built from Comment values, its count abbreviation,
 * and the menu title from UserNameFormatter. The header joins the decoded comment text, the
 * author's name and the time with " · ". It marks the name when the author is the current user.
 */
package com.welrerel.app

import android.text.style.ForegroundColorSpan
import com.welrerel.app.text.UserNameFormatter
import com.welrerel.app.util.CommentText
import com.welrerel.repository.model.Comment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The comment line (text, author, time) and the comment menu's title. */
@RunWith(RobolectricTestRunner::class)
class CommentTextTest {

    /**
     * Only the text, author id, author name and tag vary; every other field is null, empty or
     * fixed, so the outputs depend on those four.
     */
    private fun comment(text: String, userId: String?, userName: String?, tag: String? = null) = Comment(
            objectId = "o", objectTitle = null, objectAvatar = null, rawObjectDate = null, objectType = null, objectUrl = null,
            originalUrl = null, publisherId = null, publisherZone = null, publisherName = null, publisherIcon = null,
            commentId = "c", comment = text, rawDate = null, userAvatar = null, userId = userId, userName = userName,
            rawLikeCount = null, rawReplyCount = null, status = 0, replies = emptyList(), like = false,
            type = Comment.Type.LATEST, serverTime = null, localTime = null, tagUserName = tag)

    @Test
    fun theAuthorIsNamedAndTheUsersOwnCommentSaysSo() {
        // After the time come the current user's id and three colour ints. The spans below show 2
        // on the author and 3 on the tagged name, and 1 is not checked. "&amp;" comes out as "&".
        val other = CommentText.buildCommentHeader(comment("Hay &amp; đúng", "u2", "Bình"), "5 phút trước", "u1", 1, 2, 3)
        assertEquals("Hay & đúng · Bình · 5 phút trước", other.toString())
        val own = CommentText.buildCommentHeader(comment("An ơi xem này", "u1", "Chi", tag = "An"), "1 giờ trước", "u1", 1, 2, 3)
        // u1 is both the author and the current user, so the author's name gets " bạn" appended.
        assertEquals("An ơi xem này · Chi bạn · 1 giờ trước", own.toString())
        // The tagged name at the start takes the tag colour; the author's name takes the author colour.
        val colours = own.getSpans(0, own.length, ForegroundColorSpan::class.java).associate { it.foregroundColor to own.subSequence(own.getSpanStart(it), own.getSpanEnd(it)).toString() }
        // The tag span covers "An " with its trailing space, at the start of the text.
        assertEquals("An ", colours[3])
        assertEquals("Chi bạn", colours[2])
        assertEquals("9999", CommentText.abbreviateCount(9999))
        // 12345 gives "12k", dropping the remainder rather than rounding; 9999 stays as plain
        // digits.
        assertEquals("12k", CommentText.abbreviateCount(12345))
        // 1999999 gives "1M", not "2M", so millions are cut down the same way.
        assertEquals("1M", CommentText.abbreviateCount(1999999))
    }

    @Test
    fun aReplyThatIsOnlyTheTaggedNameIsBuilt() {
        val reply = CommentText.buildTagSpanText(comment("An", "u2", "Bình", tag = "An"), "1 giờ trước", "u1", 1, 2, 3)
        // When the text is only the tagged name, the result is that name alone.
        assertEquals("An", reply.toString())
    }

    @Test
    fun theMenuTitleNamesTheAuthor() {
        val context = RuntimeEnvironment.getApplication()
        // A non-null name with true gives the reply sentence; null with false gives the plain
        // label.
        assertEquals("An đã trả lời bình luận của bạn", UserNameFormatter.format(context, "An", true))
        assertEquals("Bình luận", UserNameFormatter.format(context, null, false))
    }
}
