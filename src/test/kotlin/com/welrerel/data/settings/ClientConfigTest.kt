package com.welrerel.data.settings

import com.welrerel.app.AppContext
import com.welrerel.data.AppClients
import com.welrerel.repository.api.SettingApi
import com.welrerel.repository.model.getContentsGetByZone
import com.welrerel.repository.model.getUsersPostBookmark
import com.welrerel.repository.model.setting.minZones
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
 * The client config job's remote half: the app's ClientConfigApi, SettingRepository and SharingRemoteRepository, wired
 * as SettingModule wires them, against the stand-in API. (SettingRepositoryImpl also writes the Paper store, whose Kryo
 * needs java.util opened to it on this JVM; see the README.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ClientConfigTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    private lateinit var settings: SettingApi

    @Before
    fun wire() {
        // what the Application does at start: Setting's defaults read string resources
        AppContext.setContext(RuntimeEnvironment.getApplication())
        settings = settingApi()
    }

    private fun settingApi(): SettingApi = SharingRemoteRepository(
        application = RuntimeEnvironment.getApplication(),
        remoteStore = SettingRepository(AppClients.create("https://api.app.example/", ClientConfigApi::class.java))
    )

    @Test
    fun clientConfigGivesTheEndpointMapSettingsAndThemes() {
        val endpoint = settings.fetchEndpoint(null, null)
        // the URLs come from the server's map, not from the getters' fallbacks
        assertEquals("http://api.portal.example/v1/contents/get/by-zone", endpoint._ContentsGetByZone)
        assertEquals("http://api.portal.example/v1/users/post/bookmark", endpoint.getUsersPostBookmark())
        assertEquals(endpoint._ContentsGetByZone, endpoint.getContentsGetByZone())

        val setting = settings.fetchSetting(null, null)
        assertEquals(3, setting.commentSetting.maxHotComments)
        assertEquals(listOf("c_1", "c_2", "c_3", "c_4"), setting.zoneSetting.defaultZones.map { it.zoneId })

        val themes = settings.fetchThemes(null, null)
        assertTrue(themes.themes.isNotEmpty())
        assertTrue(themes.getTheme(null) != null)
    }

    @Test
    fun onboardingIsOffUnlessTheServerIsToldToOfferIt() {
        assertFalse(settings.fetchSetting(null, null).onBoardingSetting.enable)
        System.setProperty("newsapi.onboarding", "true")
        try {
            // a new start: the repository keeps the config it fetched
            val onBoarding = settingApi().fetchSetting(null, null).onBoardingSetting
            assertTrue(onBoarding.enable)
            assertEquals(3, onBoarding.minZones)
        } finally {
            System.clearProperty("newsapi.onboarding")
        }
    }
}
