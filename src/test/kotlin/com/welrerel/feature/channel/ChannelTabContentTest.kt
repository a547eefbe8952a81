package com.welrerel.feature.channel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.feature.channel.tabcontent.ChannelTabContentActivity
import com.welrerel.feature.channel.tabcontent.ChannelTabContentScreen
import com.welrerel.feature.channel.tabcontent.ChannelTabPresenter
import newsapi.NewsApiServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A channel page gets its presenter through its child graph and loads the channel zone's posts from the stand-in
 * server into its tabs: the first post's title and body text are on screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelTabContentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aChannelPageLoadsItsTabContents() {
        val app = RuntimeEnvironment.getApplication()
        val screen = ChannelTabContentScreen("p_2", "feed")
        val activity = Robolectric.buildActivity(ChannelTabContentActivity::class.java, ChannelTabContentActivity.createIntent(app, screen)).setup().get()
        assertTrue(activity.presenter is ChannelTabPresenter)

        val title = "Mưa lớn kéo dài ở miền Trung, nhiều tuyến đường ngập sâu"
        val root = activity.window.decorView
        val end = System.currentTimeMillis() + 15_000
        while (title !in texts(root) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertTrue(title in texts(root))
        // the post's first body block, a text, follows its title
        assertTrue("Theo trung tâm dự báo, lượng mưa phổ biến 100-200 mm, có nơi trên 300 mm." in texts(root))
    }
}
