/*
 * Base activity that ties a presenter and its view state to the activity lifecycle through a
 * PresenterDelegate, using the stores that PersistentActivity exposes. Subclasses supply the state
 * key and two factory methods, and the delegate calls these through the two factory objects when
 * it needs new instances. The activity passes itself as the view in onPostCreate. In onDestroy it
 * detaches the view before calling the delegate's onDestroy.
 */
package com.welrerel.mvp

import android.content.Context
import android.os.Bundle
import android.view.View

import java.util.HashMap

abstract class MvpActivity<V, P : Presenter<in V, in S>, S : MvpState> : PersistentActivity() {

    private val delegate = PresenterDelegate<V, P, S>()

    private val presenterFactory = object : PresenterFactory<P> {
        override fun create(): P = createPresenter(this@MvpActivity)
    }

    private val viewStateFactory = object : ViewStateFactory<S> {
        override fun create(): S = createViewState(this@MvpActivity)

        override fun getViewStateKey(): String = this@MvpActivity.viewStateKey
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run after super.onCreate, which creates the object that presenterStore and
        // viewStateStore return.
        delegate.onCreate(presenterStore, viewStateStore, savedInstanceState, presenterFactory, viewStateFactory)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.attachView(this)
    }

    public override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    public override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    public override fun onDestroy() {
        super.onDestroy()
        delegate.detachView()
        delegate.onDestroy()
    }

    abstract val viewStateKey: String

    abstract fun createViewState(context: Context): S

    abstract fun createPresenter(context: Context): P

    fun getPresenter(): P = delegate.presenter

    /** The presenter as the screens read it ([getPresenter]). */
    val presenter: P
        @JvmName("presenter") get() = getPresenter()

    private var viewCache2: HashMap<Int, View?>? = null

    /**
     * Lookups are cached by id. A null result is stored too, and because a null entry counts as a
     * miss, findViewById runs again on the next call for that id.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache2 == null) viewCache2 = HashMap()

        var view = viewCache2!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache2!![id] = view
        }
        return view
    }
}
