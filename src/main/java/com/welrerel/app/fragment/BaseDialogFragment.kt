/*
 * Base dialog fragment that inflates a layout chosen by the subclass, carries a typed Screen in
 * its arguments and can be shown synchronously. setScreen must run before the first read of
 * screen, because the value is computed lazily once and then kept. Child views found by id are
 * cached until onDestroyView clears them.
 */
package com.welrerel.app.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welrerel.app.screen.Screen
import java.util.HashMap

abstract class BaseDialogFragment<T: Screen> : DialogFragment() {

    companion object {

        private const val KEY_SCREEN = "BaseDialogFragment_screen"
    }

    /**
     * Throws TypeCastException when there are no arguments or nothing is stored under KEY_SCREEN.
     * The cast to T is unchecked.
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
        transaction.commitAllowingStateLoss()
        // Runs the add at once, so the dialog is attached when show returns. Its tag is the
        // concrete class name.
        manager.executePendingTransactions()
    }

    // region cached findViewById

    private var viewCache: HashMap<Int, View?>? = null

    open fun findViewById(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var result: View? = viewCache!![id]
        // Both a miss and a stored null fall through to a fresh lookup. With no view, null is
        // returned and nothing is cached.
        if (result == null) {
            result = (view ?: return null).findViewById<View>(id)
            viewCache!!.put(id, result)
        }
        return result
    }

    open fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // endregion

}
