/*
 * Drives a Robolectric activity and fragment through their lifecycles, using a presenter that
 * records what the MVP base classes call on it: the attached view, whether it is active, its view
 * state and whether it was destroyed. The activity test checks that recreation reuses the same
 * presenter and re-attaches it, and that destroying the screen destroys and detaches it. The
 * fragment test checks that a removed fragment whose state was saved keeps its presenter and view
 * state in the activity's stores until StateHelper.removeState drops them.
 */
package com.welrerel.mvp

import android.content.Context
import android.os.Bundle
import com.welrerel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen keeps its presenter and view state across a configuration change, and destroys them when it goes. */
@RunWith(RobolectricTestRunner::class)
class PresenterDelegateTest {

    /**
     * The overrides of setViewState, attachView and detachView call super first, so the base class
     * keeps its own bookkeeping, and then record the value. activate, deactivate and onDestroy
     * only record.
     */
    class CountingPresenter : BasePresenter<Any, DefaultMvpState>() {
        var attached: Any? = null
        var active = false
        var destroyed = false
        /**
         * Reading this before setViewState has run throws, because it is lateinit.
         */
        lateinit var state: DefaultMvpState

        override fun setViewState(viewState: DefaultMvpState) {
            super.setViewState(viewState)
            state = viewState
        }

        override fun attachView(view: Any) {
            super.attachView(view)
            attached = view
        }

        override fun detachView() {
            super.detachView()
            attached = null
        }

        override fun activate() {
            active = true
        }

        override fun deactivate() {
            active = false
        }

        override fun onDestroy() {
            destroyed = true
        }
    }

    class ScreenActivity : MvpActivity<Any, CountingPresenter, DefaultMvpState>() {
        /**
         * The view state is stored under this key; the test reads it back as state.stateKey.
         */
        override val viewStateKey = "screen"

        override fun onCreate(savedInstanceState: Bundle?) {
            // Set before super.onCreate, so the activity has the app theme from the start of its
            // creation.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun createViewState(context: Context) = DefaultMvpState()

        override fun createPresenter(context: Context) = CountingPresenter().also { created++ }

        companion object {
            /**
             * Shared by every instance and every test. The recreation test resets it to 0 and
             * expects 1 after recreate, which proves the new activity reused the presenter instead
             * of making another.
             */
            var created = 0
        }
    }

    class PageFragment : PresenterFragment<Any, CountingPresenter, DefaultMvpState>() {
        override val viewStateKey = "page"

        override fun createViewState(context: Context?) = DefaultMvpState()

        override fun createPresenter(context: Context?) = CountingPresenter()
    }

    @Test
    fun aPageWhoseStateWasSavedKeepsItsPresenterUntilStateHelperDropsIt() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val page = PageFragment()
        fm.beginTransaction().add(android.R.id.content, page).commitNow()
        val presenter = page.getPresenter()
        // Saved before the remove. StateHelper is later handed this bundle to find and drop the
        // page's entries.
        val saved = fm.saveFragmentInstanceState(page)!!
        fm.beginTransaction().remove(page).commitNow()
        assertFalse(presenter.destroyed)
        assertSame(presenter.state, activity.viewStateStore.getViewState<DefaultMvpState>("page"))

        // Called with the flags false and true. The asserts below show that with these flags the
        // presenter is destroyed and the page's view state is cleared from the store.
        StateHelper(activity.viewStateStore, activity.presenterStore).removeState(saved, false, true)
        assertTrue(presenter.destroyed)
        assertEquals(null, activity.viewStateStore.getViewState<DefaultMvpState>("page") as DefaultMvpState?)
    }

    @Test
    fun presenterLivesAcrossRecreationAndDiesWithTheScreen() {
        ScreenActivity.created = 0
        val controller = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        val presenter = controller.get().getPresenter()
        assertSame(controller.get(), presenter.attached)
        assertTrue(presenter.active)
        assertEquals("screen", presenter.state.stateKey)

        // recreate destroys and re-creates the activity, as a configuration change does. The
        // presenter must survive, be attached to the new activity and not be created again.
        controller.recreate()
        assertSame(presenter, controller.get().getPresenter())
        assertSame(controller.get(), presenter.attached)
        assertFalse(presenter.destroyed)
        assertEquals(1, ScreenActivity.created)

        // After destroy, the presenter is destroyed and detached; detachView sets attached to
        // null.
        controller.pause().stop().destroy()
        assertTrue(presenter.destroyed)
        assertEquals(null, presenter.attached)

        // A new activity after that must get a new presenter and a new view state, which shows the
        // stores dropped the old entries.
        val fresh = Robolectric.buildActivity(ScreenActivity::class.java).setup()
        assertNotSame(presenter, fresh.get().getPresenter())
        assertNotSame(presenter.state, fresh.get().getPresenter().state)
    }
}
