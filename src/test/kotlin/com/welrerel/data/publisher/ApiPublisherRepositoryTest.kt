/*
 * Builds an ApiPublisherRepository over a PublisherService client and a ContentTypeResolver. It
 * follows publisher 2 through the multi-zone follow URL and checks that it is the only followed
 * publisher. It then unfollows it and checks that the list is empty. The resolver needs a
 * SettingRepositoryImpl, which gets its setting API from SharingRemoteRepository over a
 * ClientConfigApi client. Its store and user repository are Lazy values that throw if read, so the
 * test fails if this path ever touches them.
 */
package com.welrerel.data.publisher

import com.welrerel.app.AppContext
import com.welrerel.data.AppClients
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.settings.ClientConfigApi
import com.welrerel.data.settings.SettingRepository
import com.welrerel.data.settings.SharingRemoteRepository
import com.welrerel.gateway.AppSchedulers
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.impl.SettingRepositoryImpl
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.getUsersGetAsset
import com.welrerel.repository.model.getUsersPostFollowMultiZone
import com.welrerel.repository.model.getUsersPostUnfollowZone
import dagger.Lazy
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Following a publisher through the app's Retrofit PublisherService and ApiPublisherRepository (AppModule2's wiring).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiPublisherRepositoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private val endpoint: Endpoint? = null

    @Test
    fun aFollowedPublisherIsListedUntilUnfollowed() {
        val application = RuntimeEnvironment.getApplication()
        // AppContext is set before any setting object is built, as the application does at start.
        AppContext.setContext(application)
        val settingApi = SharingRemoteRepository(
            application = application,
            remoteStore = SettingRepository(AppClients.create("https://api.app.example/", ClientConfigApi::class.java))
        )
        // The settings API is handed over lazily; the other two Lazy values throw
        // IllegalStateException if anything asks for them.
        val config = SettingRepositoryImpl(application, Lazy { settingApi }, Lazy<SettingStore> { throw IllegalStateException("no store") },
            Lazy<UserRepository> { throw IllegalStateException("no user") })
        val publishers = ApiPublisherRepository(
            AppClients.create("https://api.feedapp.example/", PublisherService::class.java),
            ContentTypeResolver(config, AppSchedulers())
        )
        val session = AppClients.session("8301")

        // The id 2 and true go with the follow URL here; the later call pairs false with the
        // unfollow URL.
        publishers.updatePublisher(endpoint.getUsersPostFollowMultiZone(), session, 2, true, "test")
        // Comparing the ids with listOf(2) also fails if this session follows any other publisher.
        assertEquals(listOf(2), publishers.fetchFollowedPublishers(endpoint.getUsersGetAsset(), session).map { it.id })

        publishers.updatePublisher(endpoint.getUsersPostUnfollowZone(), session, 2, false, "test")
        assertTrue(publishers.fetchFollowedPublishers(endpoint.getUsersGetAsset(), session).isEmpty())
    }
}
