/*
 * Checks that counts and viewed ids written through one RepositoryGatewayImpl can be read back
 * through a second gateway built afresh, so the values must pass through the Paper-backed settings
 * store and not any gateway's memory. Each gateway is given only its settings repository. Every
 * other dependency is a Lazy that throws when read, so a test fails loudly if the tested calls
 * reach anything beyond settings.
 */
package com.welrerel.gateway

import com.welrerel.app.scheduling.ContentService
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.settings.PaperLocalRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.SettingStore
import com.welrerel.repository.impl.SettingRepositoryImpl
import dagger.Lazy
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The push handling's bookkeeping through the gateway (ContentService), kept in the settings store across gateways.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoryGatewayImplTest {

    /**
     * Throws only when get() is called, so a dependency given this is harmless as long as the code
     * under test never reads it.
     */
    private fun <T> unused(): Lazy<T> = Lazy { throw IllegalStateException("not used by this job") }

    /** A gateway over a fresh settings repository on the Paper store, as after a restart. */
    private fun gateway(): ContentService {
        val application = RuntimeEnvironment.getApplication()
        val store: SettingStore = PaperLocalRepository(AppDatabaseHelper(application))
        // The settings repository gets only the local store; its remote and user lazies throw if
        // the tested calls touch them.
        val settings: ConfigRepository = SettingRepositoryImpl(application, unused(), Lazy { store }, unused<UserRepository>())
        return RepositoryGatewayImpl(unused(), unused(), Lazy { settings }, unused(), unused(), unused(), unused(), unused(),
            unused(), unused(), unused(), unused(), unused(), unused(), unused())
    }

    @Before
    fun initPaper() {
        // Paper has to be initialised before any gateway reads or writes, so this runs before each
        // test.
        Paper.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theNumberOfScheduledLocalPushesIsKeptForTheirCancelling() {
        // Every call builds a new gateway, so reading 3 back proves it was persisted. Writing 0
        // afterwards checks that zero overwrites the earlier count.
        gateway().setNumNotificationSent(3).blockingAwait()
        assertEquals(3, gateway().getNumNotificationSent().blockingGet())

        gateway().setNumNotificationSent(0).blockingAwait()
        assertEquals(0, gateway().getNumNotificationSent().blockingGet())
    }

    @Test
    fun contentsAPushHasShownAreRememberedInOrder() {
        // With nothing marked, the store gives an empty list rather than an error. The two marks
        // then come back in the order they were made.
        assertEquals(emptyList<String>(), gateway().getViewedIds().blockingGet())
        gateway().markViewed("c1").blockingAwait()
        gateway().markViewed("c2").blockingAwait()
        assertEquals(listOf("c1", "c2"), gateway().getViewedIds().blockingGet())
    }
}
