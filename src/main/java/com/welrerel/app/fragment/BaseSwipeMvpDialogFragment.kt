/*
 * Shows a presenter-backed dialog whose content sits inside a SwipeAndPullDismissLayout.
 * onCreateView inflates the subclass layout, wraps it at full size, starts the enter animation on
 * the wrapper and returns the wrapper; setSwipeEnabled and setPullEnabled then configure it. Like
 * the other bases, it stores a typed Screen in its arguments, shows itself synchronously and
 * caches child views by id until the view is destroyed.
 */
package com.welrerel.app.fragment

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.welrerel.R
import com.welrerel.app.screen.Screen
import com.welrerel.app.view.SwipeAndPullDismissLayout
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.mvp.PresenterDialogFragment
import java.util.HashMap

abstract class BaseSwipeMvpDialogFragment<V, P : Presenter<V, S>, S : MvpState, T : Screen> : PresenterDialogFragment<V, P, S>() {
    companion object {

        private const val KEY_SCREEN = "BaseMvpDialogFragment_screen"
    }

    /**
     * Read once on first access. Throws TypeCastException when no Screen is stored under
     * KEY_SCREEN.
     */
    private val screenLazy = lazy {
        (arguments?.getParcelable<Screen>(KEY_SCREEN) as T?)
                ?: throw TypeCastException("null cannot be cast to non-null type T")
    }

    /**
     * Set only in onCreateView, so setSwipeEnabled and setPullEnabled throw if they are called
     * before the view is created.
     */
    private lateinit var swipeLayout: SwipeAndPullDismissLayout

    private val enterAnimRes = R.anim.slide_from_bottom
    private val exitAnimRes = R.anim.slide_to_bottom

    protected abstract fun getLayoutId(): Int
    /**
     * Subclasses override this to use another enter animation resource. The default slides in from
     * the bottom.
     */
    protected open fun getEnterAnimation(): Int = enterAnimRes

    // wraps the content in a layout that dismisses the dialog when swiped away
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(getLayoutId(), container, false)
        swipeLayout = SwipeAndPullDismissLayout(context)
        swipeLayout.setSwipeAndPullCallback(object : SwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onSwipe(xVelocity: Boolean) {
                // A swipe closes the dialog whatever the boolean argument is.
                dismiss()
            }

            // Pulls are received but have no effect here.
            override fun onPull(yVelocity: Boolean) {
            }
        })
        // The content fills the wrapper, so swipes anywhere on the dialog's view reach the layout.
        swipeLayout.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val animation = AnimationUtils.loadAnimation(context, getEnterAnimation())
        // The animation plays on the wrapper, so the whole content slides in together.
        swipeLayout.startAnimation(animation)
        return swipeLayout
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
        // Executes the add immediately, so the dialog is attached when show returns, even after
        // the host's state was saved.
        manager.executePendingTransactions()
    }

    protected fun setSwipeEnabled(isEnable: Boolean) {
        swipeLayout.setEnableSwipe(isEnable)
    }

    protected fun setPullEnabled(isEnable: Boolean) {
        swipeLayout.setEnablePull(isEnable)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var result: View? = viewCache!![id]
        if (result == null) {
            result = (view ?: return null).findViewById<View>(id)
            // A stored null is treated as a miss, so an id that is not found is searched for again
            // on every call.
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
