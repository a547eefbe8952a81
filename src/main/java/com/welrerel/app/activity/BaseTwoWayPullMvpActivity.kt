/*
 * Hosts an MVP screen in a TwoWayPullDismissLayout that slides in from the bottom and slides out
 * to the bottom. When the user pulls it away instead, it closes without animation. The
 * pullDismissed flag, set before dismiss, is how finish tells the two exits apart.
 */
package com.welrerel.app.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import com.welrerel.R
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.screen.Screen
import com.welrerel.app.view.TwoWayPullDismissLayout
import com.welrerel.mvp.MvpPresenter
import com.welrerel.mvp.MvpState

abstract class BaseTwoWayPullMvpActivity<V : Any, P : MvpPresenter<in V, in S>, S : MvpState, T : Screen> : BaseMvpActivity<V, P, S, T>() {
    private lateinit var _PullDismissLayout: TwoWayPullDismissLayout
    /**
     * Set only by the pull callback and never cleared, since the activity is already finishing
     * once it is true.
     */
    private var pullDismissed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        _PullDismissLayout = TwoWayPullDismissLayout(this)
        _PullDismissLayout.setPullCallBack(object : TwoWayPullDismissLayout.PullCallback {
            override fun onDismiss() {
                pullDismissed = true
                dismiss()
                overridePendingTransition(0, 0)
            }
        })
        LayoutInflater.from(this).inflate(layoutResID, _PullDismissLayout, false).let {
            _PullDismissLayout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Unlike the other base activities here, the enter animation is fixed rather than taken
        // from enterAnimRes.
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom)
        _PullDismissLayout.startAnimation(animation)
        super.setContentView(_PullDismissLayout)
    }

    override fun finish() {
        super.finish()
        // A pull dismissal already ran its own transition.
        if (!pullDismissed) {
            overridePendingTransition(0, R.anim.slide_to_bottom)
        }
    }

    protected fun dismiss() {
        finish()
    }

    /**
     * Requires setContentView to have run first, since the layout field is lateinit.
     */
    protected fun setPullEnabled(enable: Boolean) {
        _PullDismissLayout.setEnablePull(enable)
    }
}
