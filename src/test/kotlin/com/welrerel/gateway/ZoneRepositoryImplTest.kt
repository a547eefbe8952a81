/*
 * Builds the chain from gateway to zone repository by hand, with API clients created through
 * AppClients and the local NewsApiServer started for the class. It signs a reader in through the
 * account API and stores them as the current user, then checks that getZones returns the six zone
 * ids of the server's page. The user and zone repositories depend on each other, so both are
 * lateinit vars captured in Lazy lambdas. Those lambdas are resolved only when first read, after
 * both vars are assigned. Dependencies this path does not need throw when read.
 */
package com.welrerel.gateway

import com.welrerel.app.AppContext
import com.welrerel.data.AppClients
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.auth.AccountRepositoryImpl
import com.welrerel.data.auth.PaperUserStore
import com.welrerel.data.auth.UserApi
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.publisher.ApiPublisherRepository
import com.welrerel.data.publisher.PublisherService
import com.welrerel.data.publisher.ZoneStore
import com.welrerel.data.settings.ClientConfigApi
import com.welrerel.data.settings.PaperLocalRepository
import com.welrerel.data.settings.SettingRepository
import com.welrerel.data.settings.SharingRemoteRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.NotificationConfigRepository
import com.welrerel.repository.PublisherRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.impl.SettingRepositoryImpl
import com.welrerel.repository.impl.UserRepositoryImpl
import com.welrerel.repository.impl.ZoneRepositoryImpl
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.authsPostRegister
import dagger.Lazy
import io.reactivex.Completable
import io.paperdb.Paper
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The zone list the first screens load: the gateway asks the zone repository, which takes the reader's session from
 * the user repository and fetches the zone page from the news API (AppModule's and AppModule2's wiring). A signed-in
 * reader gets the server's page or its error, never the settings' default zones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZoneRepositoryImplTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once, before any test in the class builds its clients.
            NewsApiServer.start()
        }
    }

    private fun <T> unused(): Lazy<T> = Lazy { throw IllegalStateException("not used by this job") }

    @Test
    fun aSignedInReaderGetsTheServersZonePage() {
        val application = RuntimeEnvironment.getApplication()
        AppContext.setContext(application)
        Paper.init(application)
        val database = AppDatabaseHelper(application)
        val settingApi = SharingRemoteRepository(
            application = application,
            remoteStore = SettingRepository(AppClients.create("https://api.app.example/", ClientConfigApi::class.java))
        )
        // Declared before the settings repository, which takes Lazy { users }. The lambda runs
        // only on get(), after users is assigned below; reading it earlier would throw
        // UninitializedPropertyAccessException.
        lateinit var users: UserRepository
        lateinit var zones: PublisherRepository
        val settings: ConfigRepository = SettingRepositoryImpl(application, Lazy { settingApi }, Lazy { PaperLocalRepository(database) }, Lazy { users })
        val accounts = AccountRepositoryImpl(AppClients.create("https://api.app.example/", UserApi::class.java))
        // The endpoint comes from the authsPostRegister extension read on a null Endpoint
        // receiver. The signed-in result is then saved as the current user, which gives the reader
        // a session.
        val reader = accounts.signIn((null as Endpoint?).authsPostRegister,
            SignInData(SignInData.Network.FACEBOOK, "8402", "Reader 8402", null, null, null, "code-8402"))
        PaperUserStore(database).setCurrentUser(reader)
        // The notification settings' repository is not in the build yet: its sync after a guest registers just completes.
        val notifications = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NotificationConfigRepository::class.java)) { _, method, _ ->
            if (method.returnType == Completable::class.java) Completable.complete() else throw UnsupportedOperationException(method.name)
        } as NotificationConfigRepository
        // users gets the notification proxy, which answers every Completable-returning method with
        // an already completed Completable and throws UnsupportedOperationException for any other
        // method. zones is still unassigned at this point, which is fine because Lazy { zones } is
        // only read later.
        users = UserRepositoryImpl(Lazy { accounts }, Lazy { PaperUserStore(database) }, unused(), Lazy { settings }, Lazy { notifications }, Lazy { zones })
        val publisherApi = ApiPublisherRepository(
            AppClients.create("https://api.feedapp.example/", PublisherService::class.java),
            ContentTypeResolver(settings, AppSchedulers())
        )
        // Assigning zones closes the cycle: the Lazy { zones } held by users and the Lazy { users
        // } held here can both be resolved from now on.
        zones = ZoneRepositoryImpl(application, Lazy { publisherApi }, Lazy { ZoneStore(database) }, Lazy { settings }, unused(), Lazy { users })
        // Only the second, third and fourth arguments (users, settings, zones) are real; the
        // getZones path must not touch the rest.
        val gateway = RepositoryGatewayImpl(unused(), Lazy { users }, Lazy { settings }, Lazy { zones }, unused(), unused(), unused(),
            unused(), unused(), unused(), unused(), unused(), unused(), unused(), unused())

        // blockingGet waits for the result and rethrows an error, so a failed request fails the
        // test and cannot pass with a fallback list.
        assertEquals(listOf("c_1", "c_2", "c_3", "c_4", "c_5", "c_6"), gateway.getZones().blockingGet().map { it.zoneId })
    }
}
