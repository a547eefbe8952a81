package com.welrerel.feature.comment

import android.os.Parcel
import android.os.Parcelable
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.contentpage.ContentPageScreen
import com.welrerel.feature.web.WebScreen
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The screens a link, a notification or another screen opens carry their target through the
 * intent, and through a restored activity: the article, the comment box's draft and target, the
 * web page's flags come back as they were written.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensAcrossProcessTest {

    private fun <T : Parcelable> roundTrip(screen: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            screen.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun articleCommentBoxAndWebPageScreensKeepTheirTargets() {
        val article = roundTrip(ContentPageScreen("1001", NewThemeConfig("dark"), LayoutConfig.SMALL, null, null, null, 3, false, true),
                ContentPageScreen.CREATOR)
        assertEquals("1001", article.contentId)
        assertEquals("dark", article.themeConfig?.theme)
        assertEquals(LayoutConfig.SMALL, article.layoutConfig)
        assertEquals(3, article.pageIndex)
        assertEquals(false, article.isSingleRead)
        assertEquals(true, article.isPrefetch)

        // a reply on a topic keeps its draft, the comment replied to and the topic it is posted under
        val reply = roundTrip(CommentDialogScreen("@An hi", "c_5", "77", ContentType.TOPIC, "u1", "An", 18, "topic-9")
                .copyWithInput("@An hello"), CommentDialogScreen.CREATOR)
        assertEquals("@An hello", reply.userTag)
        assertEquals("c_5", reply.contentId)
        assertEquals("77", reply.replyId)
        assertEquals(ContentType.TOPIC, reply.contentType)
        assertEquals("An", reply.taggedUserName)
        assertEquals(18, reply.tagId)
        assertEquals("topic-9", reply.tagName)
        assertNull(roundTrip(CommentDialogScreen(null, "1001", null, ContentType.ARTICLE, null, null, -1, null), CommentDialogScreen.CREATOR).replyId)

        val page = roundTrip(WebScreen("https://portal.example/help", false, true, true, 1, true), WebScreen.CREATOR)
        assertEquals("https://portal.example/help", page.url)
        assertEquals(listOf(false, true, true, true), listOf(page.shareable, page.shareSession, page.requireLogin, page.fromDeepLink))
        assertEquals(1, page.loginReload)
    }
}
