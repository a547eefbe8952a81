/*
 * Presenter-backed fragment base that inflates getLayoutId, keeps a typed Screen in its arguments
 * and caches child views by id, overriding the cache hooks of PresenterFragment. The screen value
 * is fixed at its first read, so setScreen has to be called before that.
 */
package com.welrerel.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrerel.app.screen.Screen
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.mvp.PresenterFragment
import java.util.HashMap

abstract class BaseMvpFragment<V, P : Presenter<V, S>, S: MvpState, T: Screen> : PresenterFragment<V, P, S>() {

    companion object {

        private const val KEY_SCREEN = "BaseMvpFragment_screen"
    }

    /**
     * Throws TypeCastException when the arguments hold no Screen under KEY_SCREEN.
     */
    private val screenLazy = lazy { (arguments?.getParcelable<Screen>(KEY_SCREEN) as T?)
            ?: throw TypeCastException("null cannot be cast to non-null type T") }

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    val screen: T
        /**
         * Renaming the JVM getter to screen frees the getScreen signature for the explicit
         * function below, which would otherwise clash with the property's generated getter.
         */
        @JvmName("screen") get() = screenLazy.value

    /** [screen], as EventFragment and ZoneTabVideoFragment call it. */
    fun getScreen(): T = screen

    // stores the screen in the fragment arguments, creating them if needed
    protected fun setScreen(screen: T) {
        (arguments ?: Bundle().apply { arguments = this })
                .putParcelable(KEY_SCREEN, screen)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var result: View? = viewCache!![id]
        if (result == null) {
            // Without a view, this returns null before touching the cache. A null result is cached
            // but still looked up again next time.
            result = (view ?: return null).findViewById<View>(id)
            viewCache!!.put(id, result)
        }
        return result
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
