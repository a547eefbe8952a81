/*
 * Hosts an MVP screen inside a SwipeAndPullDismissLayout that the user can swipe or pull off
 * screen. setContentView builds the wrapper, adds the inflated layout and installs a callback. A
 * finished gesture runs handleSwipeFinished, then dismiss, then cancels the exit animation, while
 * progress updates go to handleSwipeProgress. The wrapper is created only in setContentView, so
 * the enable setters must not be called before it.
 */
package com.welrerel.app.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.welrerel.R
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.screen.Screen
import com.welrerel.app.view.SwipeAndPullDismissLayout
import com.welrerel.mvp.MvpPresenter
import com.welrerel.mvp.MvpState

abstract class BaseSwipeAndPullMvpActivity<V : Any, P : MvpPresenter<in V, in S>, S : MvpState, T : Screen> : BaseAnimMvpActivity<V, P, S, T>() {

    private lateinit var _SwipeAndPullDismissLayout: SwipeAndPullDismissLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window background is swapped before super.onCreate, so it is in place before the
        // base classes set up any content.
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
    }

    // Wraps the inflated layout in a container that can be swiped or pulled away.
    override fun setContentView(layoutResID: Int) {
        _SwipeAndPullDismissLayout = SwipeAndPullDismissLayout(this)
        _SwipeAndPullDismissLayout.setSwipeAndPullCallback(object : SwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onSwipeFinished(convert: Boolean) {
                handleSwipeFinished(convert)
                dismiss()
                // This later call replaces the exit animation that finish() requests, so a screen
                // dismissed by a gesture leaves with no further animation.
                overridePendingTransition(0, 0)
            }

            override fun onSwipeProgress(convert: Boolean) {
                handleSwipeProgress(convert)
            }
        })
        LayoutInflater.from(this).inflate(layoutResID, _SwipeAndPullDismissLayout, false).let {
            // The layout is inflated against the wrapper but not attached, then added with
            // explicit MATCH_PARENT params, so it fills the wrapper whatever its root declares.
            _SwipeAndPullDismissLayout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        if (enterAnimRes != 0) {
            _SwipeAndPullDismissLayout.startAnimation(AnimationUtils.loadAnimation(this, enterAnimRes))
        }
        super.setContentView(_SwipeAndPullDismissLayout)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, exitAnimRes)
    }

    protected open fun dismiss() {
        finish()
    }

    protected open fun handleSwipeFinished(convert: Boolean) {

    }

    protected open fun handleSwipeProgress(convert: Boolean) {

    }

    protected fun setSwipeEnabled(enable: Boolean) {
        _SwipeAndPullDismissLayout.setEnableSwipe(enable)
    }

    protected fun setPullEnabled(enable: Boolean) {
        _SwipeAndPullDismissLayout.setEnablePull(enable)
    }
}
