/*
 * Wraps the activity's content in a PullDismissLayout that slides in from the bottom over a
 * transparent window background. Pulling the layout down finishes the activity with no exit
 * animation. Any other finish slides it out to the bottom.
 */
package com.welrerel.app.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.welrerel.R
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.screen.Screen
import com.welrerel.app.view.PullDismissLayout
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter

abstract class BasePullMvpActivity<V : Any, P : Presenter<in V, in S>, S : MvpState, T: Screen> : BaseMvpActivity<V, P, S, T>() {

    private lateinit var _PullDismissLayout: PullDismissLayout
    private var pulledDown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which in turn calls the setContentView override below.
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        _PullDismissLayout = PullDismissLayout(this)
        _PullDismissLayout.setPullCallBack(object : PullDismissLayout.PullCallBack {
            override fun onDismissed() {
                // The flag is read in finish, so the slide-out animation is skipped after a pull.
                pulledDown = true
                finishFromPull()
                overridePendingTransition(0, 0)
            }
        })
        LayoutInflater.from(this).inflate(layoutResID, _PullDismissLayout, false).also {
            _PullDismissLayout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom).also {
            _PullDismissLayout.startAnimation(it)
        }
        super.setContentView(_PullDismissLayout)
    }

    /**
     * The base finish has already set zero transitions; this replaces that with the slide-out
     * unless a pull caused the finish.
     */
    override fun finish() {
        super.finish()
        if (!pulledDown) {
            overridePendingTransition(0, R.anim.slide_to_bottom)
        }
    }

    protected fun finishFromPull() {
        finish()
    }

    /**
     * Valid only after setContentView has created the layout; an earlier call throws because the
     * lateinit field is still unset.
     */
    protected fun setPullEnabled(enabled: Boolean) {
        _PullDismissLayout.setEnablePull(enabled)
    }

}
