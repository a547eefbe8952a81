package com.welrerel.feature.notificationcenter

import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.feature.UserScreens
import com.welrerel.feature.main.LauncherStart
import com.welrerel.repository.model.SignInData
import io.reactivex.Single
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The notification centre (D6): a signed-in reader whose comment another user answered finds the reply listed. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    // Zalo gives each user a picture
    private fun user(id: String) = Single.just(SignInData(SignInData.Network.ZALO, id, "Reader $id", "http://api.portal.example/media/u${id}_96x96.png", null, null, "code-$id"))

    @Test
    fun aReplyToTheReadersCommentIsListed() {
        LauncherStart.freshInstall()
        UserScreens.service.signIn(user("8931")).blockingGet()
        UserScreens.service.postComment("1002", null, "Bình luận của 8931", ContentType.ARTICLE, null, null).blockingGet()
        val commentId = UserScreens.service.getCommentsBySort("1002", ContentType.ARTICLE).blockingGet().first().commentId
        UserScreens.service.signIn(user("8932")).blockingGet()
        UserScreens.service.postComment("1002", commentId, "Trả lời của 8932", ContentType.ARTICLE, null, null).blockingGet()
        UserScreens.service.signIn(user("8931")).blockingGet()

        val centre = Robolectric.buildActivity(NotificationCenterActivity::class.java, NotificationCenterActivity.createIntent(UserScreens.app)).setup().get()
        UserScreens.until("the reply listed") { "\"Trả lời của 8932\"" in UserScreens.texts(centre.window.decorView) }
    }
}
