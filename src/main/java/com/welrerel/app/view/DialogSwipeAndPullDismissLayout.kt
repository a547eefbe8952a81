package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet

/**
 * The card of an in-app notification at the top of the screen: swiped off to the right or pulled up, it is dismissed.
 */
class DialogSwipeAndPullDismissLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SwipeAndPullDismissLayout(context, attrs, defStyleAttr) {

    /** Told when the card is gone, and whether it was pulled (true) or swiped (false). */
    interface SwipeAndPullCallback {
        fun onDismiss(isPull: Boolean)
    }

    override val pullDirection = -1

    fun setSwipeAndPullCallback(callback: SwipeAndPullCallback?) {
        setSwipeAndPullCallback(if (callback == null) null else object : SwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onSwipeFinished(convert: Boolean) = callback.onDismiss(convert)
        })
    }
}
