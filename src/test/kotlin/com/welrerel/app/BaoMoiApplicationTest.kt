/*
 * Starts the real BaoMoiApplication through Robolectric's config and checks what its startup
 * leaves behind. One test covers the login SDK instance, AppContext's resources, and the activity
 * stack that the app component keeps from activity lifecycles. The other checks singleton
 * identities in the root graph and that presenters are scoped per child graph made with plus.
 */
package com.welrerel.app

import android.app.Activity
import com.ralravel.zalo.zalosdk.oauth.ZaloOAuth
import com.welrerel.R
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.main.MainModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The manifest's Application starts: the login SDK, AppContext, the root graph, and the activity stack screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaoMoiApplication::class)
class BaoMoiApplicationTest {

    /**
     * A getter, so each use reads the current Application; the cast holds because the config names
     * BaoMoiApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaoMoiApplication

    @Test
    fun startsFromTheManifestAndKeepsTheActivityStackWithTheFrontLast() {
        assertNotNull(ZaloOAuth.Instance)
        assertEquals(app.getString(R.string.app_name), AppContext.getString(R.string.app_name))

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        // Indexing the class calls an operator get on its companion; given an activity, it returns
        // the same application.
        assertSame(app, BaoMoiApplication[second.get()])
        // Entries are the activities' toString values, oldest first and the front activity last.
        assertEquals(listOf(first.get().toString(), second.get().toString()), app.appComponent.activityStack())

        second.pause().stop().destroy()
        first.resume()
        // Destroying the second activity removes its entry; resuming the first leaves just its
        // own.
        assertEquals(listOf(first.get().toString()), app.appComponent.activityStack())
    }

    @Test
    fun givesOneGraphWithOneInstanceOfEachSingletonAndNewPresentersPerChildGraph() {
        val component = ComponentResolver.resolveComponent(app, AppComponent::class.java)
        assertSame(app.appComponent, component)
        assertSame(component.eventBus(), component.eventBus())
        // Each pair of accessors returns one object, so a single binding serves both.
        assertSame(component.contentService(), component.useCases())
        assertSame(component.schedulerFactory(), component.schedulers())
        assertSame(component.names(), component.activityStack())

        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val child = component.plus(MainModule(activity))
        assertSame(child.presenter(), child.presenter())
        // A presenter is kept within one child graph, but a second plus call gives a new one. The
        // activity is only built, not set up, since just its reference is passed.
        assertNotSame(child.presenter(), component.plus(MainModule(activity)).presenter())
    }
}
