package com.welrerel.feature.contentpage

import android.support.v7.widget.RecyclerView
import com.welrerel.R
import com.welrerel.feature.content.ContentAdapter
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.content.textsOf
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The article page, started as a tap in a feed starts it, loads article 1001 from the stand-in server and shows its body. */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun articleLoadsFromTheServerAndShowsItsBlocks() {
        val app = RuntimeEnvironment.getApplication()
        val screen = ContentPageScreen("1001", null, null, null, null, null, 0, true)
        val page = Robolectric.buildActivity(ContentPageActivity::class.java, ContentPageActivity.createIntent(app, screen)).setup().get()
        fun list() = page.findViewById<RecyclerView>(R.id.content_rv)
        fun items() = (list()?.adapter as? ContentAdapter)?.diffItems.orEmpty()
        assertTrue("the body never came", settleUntil { items().any { it is ImageItem } })

        // the body's blocks, in the article's order: text, image, text
        val blocks = items().filter { it is TextItem || it is ImageItem }
        assertEquals(listOf(TextItem::class.java, ImageItem::class.java, TextItem::class.java), blocks.map { it.javaClass })
        assertTrue((blocks[0] as TextItem).body.toString().startsWith("Sở Giao thông cho biết ba tuyến buýt điện mới"))
        assertTrue((blocks[1] as ImageItem).url.contains("a1001"))
        assertEquals(640 to 360, (blocks[1] as ImageItem).let { it.imageWidth to it.imageHeight })
        // and the first paragraph is on screen (scrolled to, below the page's bars)
        list()?.scrollToPosition(items().indexOf(blocks[0]))
        settleUntil { textsOf(list()).any { it.startsWith("Sở Giao thông") } }
        assertTrue(textsOf(list()).any { it.startsWith("Sở Giao thông cho biết") })
    }
}
