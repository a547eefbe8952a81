/*
 * Hosts an MVP screen inside a SwipeDismissLayout so it can be swiped away, and it closes with no
 * animation when the swipe completes. setContentView wires two listeners and an optional enter
 * animation, and all three report through the single onSwipeFinished hook. Translucency changes
 * pass their flag with isEndEnterAnimation false, and the end of the enter animation passes false
 * and true. When enterAnimRes is 0 no animation runs, and the hook never gets the enter-animation
 * call.
 */
package com.welrerel.app.activity

import android.os.Bundle
import android.support.v4.widget.ViewDragHelper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.welrerel.R
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.screen.Screen
import com.welrerel.app.view.SwipeDismissLayout
import com.welrerel.mvp.MvpPresenter
import com.welrerel.mvp.MvpState

abstract class BaseSwipeMvpActivity<V : Any, P : MvpPresenter<in V, in S>, S : MvpState, T : Screen> : BaseAnimMvpActivity<V, P, S, T>() {
    private lateinit var _SwipeDismissLayout: SwipeDismissLayout
    /** The edges a swipe may start from (ViewDragHelper's EDGE_* flags): the layout is swiped away from the left; 0 turns it off. */
    protected open fun getSwipeEdgeFlags(): Int = ViewDragHelper.EDGE_LEFT

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        _SwipeDismissLayout = SwipeDismissLayout(this)
        // Only whether the flags are nonzero is used here, so an override returning 0 starts the
        // layout with swiping off.
        _SwipeDismissLayout.setEnableSwipe(getSwipeEdgeFlags() != 0)
        _SwipeDismissLayout.setSwipeCallBack(object : SwipeDismissLayout.SwipeListener {
            override fun onDismissed() {
                finish()
                // Replaces the exit animation that finish() just set, so a swiped-away screen
                // leaves without it.
                overridePendingTransition(0, 0)
            }
        })
        _SwipeDismissLayout.setConvertTranslucent(object : SwipeDismissLayout.TranslucentListener {
            override fun onTranslucentChanged(convert: Boolean) {
                onSwipeFinished(convert, false)
            }
        })
        LayoutInflater.from(this).inflate(layoutResID, _SwipeDismissLayout, false).let {
            _SwipeDismissLayout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        if (enterAnimRes != 0) {
            _SwipeDismissLayout.startAnimation(AnimationUtils.loadAnimation(this, enterAnimRes).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        onSwipeFinished(convert = false, isEndEnterAnimation = true)
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }
                })
            })
        }
        super.setContentView(_SwipeDismissLayout)
    }

    protected open fun onSwipeFinished(convert: Boolean, isEndEnterAnimation: Boolean) {

    }

    protected fun setConvertTranslucentEnabled(enable: Boolean) {
        _SwipeDismissLayout.setEnableConvertTranslucent(enable)
    }

    protected fun setSwipeEnabled(enable: Boolean) {
        _SwipeDismissLayout.setEnableSwipe(enable)
    }

    protected fun isSwipeEnabled(): Boolean {
        // Reads the layout's own flag, so it reflects later setSwipeEnabled calls; like the
        // setters, it needs setContentView to have run first.
        return _SwipeDismissLayout.enableSwipe
    }

    override fun finish() {
        super.finish()
        // Used for every finish except a swipe dismissal, whose (0, 0) call comes after this one
        // and wins.
        overridePendingTransition(0, exitAnimRes)
    }
}
