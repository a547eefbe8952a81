/*
 * Sends one article log through LogApiService and two impressions through ImpressionUploader, each
 * over a client for log.app.example. It then reads what NewsApiServer received and checks the
 * JSON. Both tests call NewsApiServer.start() again to reach the server, whose received() document
 * holds the logs and impressions arrays.
 */
package com.welrerel.data.log

import com.welrerel.data.AppClients
import com.welrerel.data.impression.ImpressionApi
import com.welrerel.data.impression.ImpressionUploader
import com.welrerel.repository.model.impression.Impression
import com.welrerel.repository.model.log.LogArticle
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Article logs and impressions go out through the app's LogApi/ImpressionApi uploaders to log.app.example, and the
 * stand-in API keeps what it received.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LogUploadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun articleLogsAreUploadedInTheLogFormat() {
        val uploader = LogApiService(AppClients.create("https://log.app.example/", LogApi::class.java))
        // 1_234_567 ms becomes 1234 s after integer division by 1000, which is the timestamp
        // checked below.
        val log = LogArticle("c-log-1", "zone_c_1", 1, 1_234_567L, 2, null, null, null)

        assertTrue(uploader.uploadArticleLogs("u-log", 3, listOf(log)))

        // last picks the newest entry with key app_article_android, so entries sent earlier to the
        // same server do not affect the check.
        val sent = NewsApiServer.start().received().getAsJsonArray("logs")
            .map { it.asJsonObject }
            .last { it.get("key")?.asString == "app_article_android" }
        assertEquals("u-log", sent.get("uid").asString)
        assertEquals(3, sent.get("gy").asInt)
        val data = sent.getAsJsonArray("datas")[0].asJsonObject
        assertEquals("c-log-1", data.get("id").asString)
        // milliseconds go out as whole seconds
        assertEquals(1234L, data.get("timestamp").asLong)
        // has is false only when server_index is absent; a member sent as JSON null would still
        // count.
        assertTrue(!data.has("server_index"))
    }

    @Test
    fun impressionsWithoutTypeIdOrSourceAreNotSent() {
        val uploader = ImpressionUploader(AppClients.create("https://log.app.example/", ImpressionApi::class.java))
        val shown = Impression("c-imp-1", "zone_c_1", 0, 5, "article")
        // Both trailing values are null, which the test name treats as having no type id and no
        // source.
        val untyped = Impression("c-imp-2", "zone_c_1", 1, null, null)

        // The upload must report success even though only one of the two impressions is to be
        // sent.
        assertTrue(uploader.uploadImpressions("u-imp", null, listOf(shown, untyped)))

        val sent = NewsApiServer.start().received().getAsJsonArray("impressions")
            .map { it.asJsonObject }
            .last { it.get("uid")?.asString == "u-imp" }
        val datas = sent.getAsJsonArray("datas")
        assertEquals(1, datas.size())
        // The key ends in the type "article" given to the shown impression, and serverIndex
        // carries the 5 from its constructor.
        assertEquals("imps/apptrack_android/article", datas[0].asJsonObject.get("key").asString)
        assertEquals(5, datas[0].asJsonObject.get("serverIndex").asInt)
    }
}
