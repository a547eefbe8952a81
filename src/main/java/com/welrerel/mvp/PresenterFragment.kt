/*
 * Fragment base, built on FragmentFactories, that wires a presenter and its view state to the
 * fragment lifecycle through a PresenterDelegate. The stores come from the activity, which must
 * implement MvpHost or onCreate throws. The factories call createPresenter and createViewState
 * with the context kept from onAttach until onDetach, so they are given null if the delegate calls
 * them outside that span. The fragment attaches as the view after its view is created and detaches
 * in onDestroyView.
 */
package com.welrerel.mvp

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import java.util.HashMap

abstract class PresenterFragment<V, P : Presenter<in V, in S>, S : MvpState> : FragmentFactories<P, S>() {

    private val delegate = PresenterDelegate<V, P, S>()

    private val presenterFactory = object : PresenterFactory<P> {
        override fun create(): P {
            return createPresenter(hostContext)
        }
    }

    private val viewStateFactory = object : ViewStateFactory<S> {
        override fun create(): S = createViewState(hostContext)

        override fun getViewStateKey(): String = this@PresenterFragment.viewStateKey
    }

    /**
     * Holds the context passed to onAttach and is reset to null in onDetach.
     */
    protected var hostContext: Context? = null
        private set

    abstract val viewStateKey: String

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        hostContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val host = getMvpHost()
        // The fragment's saved bundle goes to the delegate together with the activity's stores.
        delegate.onCreate(host.presenterStore, host.viewStateStore, savedInstanceState, presenterFactory, viewStateFactory)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        delegate.onSaveInstanceState(outState)
    }

    /**
     * Detaching here, rather than in onDestroy, keeps the presenter from holding a fragment view
     * that no longer exists, while the delegate itself is destroyed only in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        delegate.detachView()
        this.clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        hostContext = null
    }

    fun getPresenter(): P {
        return delegate.presenter
    }

    /** The presenter as the screens read it ([getPresenter]). */
    val presenter: P
        @JvmName("presenter") get() = getPresenter()

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Gives null when no fragment view exists. Found views, and null results, are cached per id
     * until clearViewCache empties the map.
     */
    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    protected fun getMvpHost(): MvpHost {
        val activity = activity
        if (activity is MvpHost) {
            return activity
        } else {
            throw RuntimeException(javaClass.toString() + " must be attached to an Activity that implements " + MvpHost::class.java)
        }
    }

}
