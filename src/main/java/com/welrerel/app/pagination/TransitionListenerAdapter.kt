package com.welrerel.app.pagination

import android.transition.Transition

/** A transition listener that does nothing; screens override the callbacks they need. */
abstract class TransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) = Unit

    override fun onTransitionEnd(transition: Transition?) = Unit

    override fun onTransitionCancel(transition: Transition?) = Unit

    override fun onTransitionPause(transition: Transition?) = Unit

    override fun onTransitionResume(transition: Transition?) = Unit
}
