/*
 * Builds a ContentRemoteSource over the app's Retrofit ContentApi, pointed at NewsApiServer, and
 * checks zone paging, article detail and a bookmark round trip. The server starts once for the
 * class. Before each test, wire() sets AppContext, fetches the endpoint map through
 * SharingRemoteRepository and builds the source, with an ImageUrlBuilder backed by
 * SettingRepositoryImpl. Each test passes URLs from that endpoint map to the source, and the
 * bookmark test also passes a session from AppClients.session.
 */
package com.welrerel.data.api

import android.app.ActivityManager
import android.content.Context
import com.welrerel.app.AppContext
import com.welrerel.data.AppClients
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.data.device.providers.ServerClock
import com.welrerel.data.settings.ClientConfigApi
import com.welrerel.data.settings.SettingRepository
import com.welrerel.data.settings.SharingRemoteRepository
import com.welrerel.gateway.AppSchedulers
import com.welrerel.repository.model.ContentImage
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.getContentsGetByZone
import com.welrerel.repository.model.getContentsGetDetail
import com.welrerel.repository.model.getUsersGetBookmark
import com.welrerel.repository.model.getUsersGetHasBookmark
import com.welrerel.repository.model.getUsersPostBookmark
import com.welrerel.repository.model.getUsersPostRemoveBookmark
import com.welrerel.repository.impl.SettingRepositoryImpl
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SettingStore
import dagger.Lazy
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Zone pages, article detail and bookmarks through the app's Retrofit ContentApi and its ContentRemoteSource, wired as
 * ContentModule wires them, at the URLs the server's endpoint map gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentRemoteSourceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private lateinit var source: ContentRemoteSource
    private lateinit var endpoint: Endpoint

    @Before
    fun wire() {
        val application = RuntimeEnvironment.getApplication()
        // AppContext is set before any client or repository below is created.
        AppContext.setContext(application)
        val settingApi = SharingRemoteRepository(
            application = application,
            remoteStore = SettingRepository(AppClients.create("https://api.app.example/", ClientConfigApi::class.java))
        )
        // The endpoint map that every test reads its URLs from.
        endpoint = settingApi.fetchEndpoint(null, null)
        // ImageUrlBuilder only reads the image presets; its config repository keeps nothing locally here
        val config = SettingRepositoryImpl(application, Lazy { settingApi }, Lazy<SettingStore> { throw IllegalStateException("no store") },
            Lazy<UserRepository> { throw IllegalStateException("no user") })
        source = ContentRemoteSource(
            application,
            AppClients.create("https://api.app.example/", ContentApi::class.java),
            ServerClock(),
            object : ValueProvider<IntArray> {
                // A fixed pair, 1080 and 1920, for the source's IntArray provider.
                override fun get(): IntArray = intArrayOf(1080, 1920)
            },
            ImageUrlBuilder(config, AppSchedulers()),
            application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        )
    }

    @Test
    fun aZonePagesThroughItsContents() {
        // Only the fourth argument changes, 0, 1 then 2, with the fifth at 1. Each result is a
        // pair whose first part is the list of contents.
        val first = source.fetchContentPage(endpoint.getContentsGetByZone(), null, "c_1", 0, 1, "zone")
        val second = source.fetchContentPage(endpoint.getContentsGetByZone(), null, "c_1", 1, 1, "zone")
        val beyond = source.fetchContentPage(endpoint.getContentsGetByZone(), null, "c_1", 2, 1, "zone")

        assertEquals(1, first.first.size)
        assertEquals(1, second.first.size)
        assertTrue(first.first[0].contentId != second.first[0].contentId)
        assertTrue(beyond.first.isEmpty())
        // Every fetched content carries the zone id it was requested with.
        assertEquals("c_1", first.first[0].categoryZone)
    }

    @Test
    fun anArticleDetailCarriesItsTextAndImageBlocks() {
        val bundle = source.fetchContentBundle(endpoint.getContentsGetDetail(), null, "1001")

        assertEquals("1001", bundle.content.contentId)
        assertTrue(bundle.bodies.any { it is ContentText })
        val image = bundle.bodies.filterIsInstance<ContentImage>().first()
        assertTrue(image.content.startsWith("http"))
    }

    @Test
    fun aBookmarkIsKeptAndRemovedForTheSignedInUser() {
        // A fresh sign-in for uid 8101 gives the session every bookmark call below uses; the first
        // check expects no bookmark yet for 1002.
        val session = AppClients.session("8101")

        assertFalse(source.isFollowing(endpoint.getUsersGetHasBookmark(), session, "1002"))
        // postAction2 adds the bookmark and postAction3 removes it, as the checks after each show.
        source.postAction2(endpoint.getUsersPostBookmark(), session, "1002")
        assertTrue(source.isFollowing(endpoint.getUsersGetHasBookmark(), session, "1002"))
        // Offset 0 and 10 as the last arguments; the bookmark list must hold 1002 and nothing
        // else.
        assertEquals(listOf("1002"), source.fetchContents(endpoint.getUsersGetBookmark(), session, 0, 10).map { it.contentId })

        source.postAction3(endpoint.getUsersPostRemoveBookmark(), session, "1002")
        assertFalse(source.isFollowing(endpoint.getUsersGetHasBookmark(), session, "1002"))
        assertTrue(source.fetchContents(endpoint.getUsersGetBookmark(), session, 0, 10).isEmpty())
    }
}
