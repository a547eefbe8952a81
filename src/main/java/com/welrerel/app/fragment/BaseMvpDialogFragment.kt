/*
 * Adds a typed Screen argument, synchronous showing and a view-by-id cache to a presenter-backed
 * dialog fragment. setScreen puts the Screen into the arguments, and screen reads it once, lazily.
 * findCachedView and clearViewCache override hooks of PresenterDialogFragment, and the cache is
 * emptied in onDestroyView.
 */
package com.welrerel.app.fragment

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrerel.app.screen.Screen
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.mvp.PresenterDialogFragment
import java.util.HashMap

abstract class BaseMvpDialogFragment<V, P : Presenter<V, S>, S : MvpState, T: Screen> : PresenterDialogFragment<V, P, S>() {

    companion object {

        private const val KEY_SCREEN = "BaseMvpDialogFragment_screen"
    }

    /**
     * Unchecked cast. Throws TypeCastException if no Screen was stored before the first read.
     */
    private val screenLazy = lazy { (arguments?.getParcelable<Screen>(KEY_SCREEN) as T?)
            ?: throw TypeCastException("null cannot be cast to non-null type T") }

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    val screen: T
        get() = screenLazy.value

    // stores the screen in the fragment arguments, creating them if needed
    protected fun setScreen(screen: T) {
        (arguments ?: Bundle().apply { arguments = this })
                .putParcelable(KEY_SCREEN, screen)
    }

    fun show(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        transaction.add(this, javaClass.name)
        // Allowing state loss lets show run even after the host has saved its state.
        transaction.commitAllowingStateLoss()
        // Forces the add to happen now rather than on a later pass.
        manager.executePendingTransactions()
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var result: View? = viewCache!![id]
        if (result == null) {
            // With no view yet, this returns null and leaves the cache untouched.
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
