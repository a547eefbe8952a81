package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Holds a screen that the user dismisses by swiping it off to the right or pulling it down. A drag past a third of the
 * size (or a fling) dismisses: the content slides out and the callback is told; a shorter drag slides back.
 */
open class SwipeAndPullDismissLayout @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** What the host hears: which gesture dismissed it (and whether by a fling), and when a drag starts or is let go. */
    interface SwipeAndPullCallback {
        fun onSwipe(xVelocity: Boolean) = Unit

        fun onPull(yVelocity: Boolean) = Unit

        /** The content is gone; [convert] is true when it was pulled, false when swiped. */
        fun onSwipeFinished(convert: Boolean) = Unit

        /** A drag started (true) or was let go without dismissing (false). */
        fun onSwipeProgress(convert: Boolean) = Unit
    }

    private val touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(this.context).scaledMinimumFlingVelocity * 8
    private var enableSwipe = true
    private var enablePull = true
    private var callback: SwipeAndPullCallback? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = DRAG_NONE
    private var velocityTracker: VelocityTracker? = null

    /** The direction a pull goes: 1 down, -1 up. */
    protected open val pullDirection = 1

    fun setSwipeAndPullCallback(callback: SwipeAndPullCallback?) {
        this.callback = callback
    }

    fun setEnableSwipe(enable: Boolean) {
        enableSwipe = enable
    }

    fun setEnablePull(enable: Boolean) {
        enablePull = enable
    }

    private val content: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        watch(ev)
        return dragging != DRAG_NONE
    }

    // Notes where a gesture starts and starts a drag once it moves far enough in an allowed direction.
    private fun watch(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = DRAG_NONE
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().apply { addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> if (dragging == DRAG_NONE) {
                velocityTracker?.addMovement(ev)
                val dx = ev.rawX - downX
                val dy = (ev.rawY - downY) * pullDirection
                if (enableSwipe && dx > touchSlop && dx > Math.abs(dy)) startDrag(DRAG_SWIPE)
                else if (enablePull && dy > touchSlop && dy > Math.abs(dx)) startDrag(DRAG_PULL)
            }
        }
    }

    private fun startDrag(kind: Int) {
        dragging = kind
        parent?.requestDisallowInterceptTouchEvent(true)
        callback?.onSwipeProgress(true)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = content ?: return false
        if (dragging == DRAG_NONE) {
            // Content that takes no touches leaves the whole gesture here.
            watch(event)
            if (event.actionMasked == MotionEvent.ACTION_DOWN) return true
        } else {
            velocityTracker?.addMovement(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> when (dragging) {
                DRAG_SWIPE -> view.translationX = Math.max(0f, event.rawX - downX)
                DRAG_PULL -> view.translationY = if (pullDirection > 0) Math.max(0f, event.rawY - downY) else Math.min(0f, event.rawY - downY)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val tracker = velocityTracker
                tracker?.computeCurrentVelocity(1000)
                when (dragging) {
                    DRAG_SWIPE -> release(false, view.translationX, width, (tracker?.xVelocity ?: 0f) > minFlingVelocity)
                    DRAG_PULL -> release(true, Math.abs(view.translationY), height, (tracker?.yVelocity ?: 0f) * pullDirection > minFlingVelocity)
                }
                tracker?.recycle()
                velocityTracker = null
                dragging = DRAG_NONE
            }
        }
        return dragging != DRAG_NONE || event.actionMasked == MotionEvent.ACTION_UP
    }

    private fun release(pull: Boolean, distance: Float, size: Int, fling: Boolean) {
        val view = content ?: return
        if (fling || distance > size / 3f) {
            val animator = view.animate().setDuration(ANIM_DURATION)
            if (pull) animator.translationY(size.toFloat() * pullDirection) else animator.translationX(size.toFloat())
            animator.withEndAction {
                view.visibility = View.GONE
                if (pull) callback?.onPull(fling) else callback?.onSwipe(fling)
                callback?.onSwipeFinished(pull)
            }.start()
        } else {
            view.animate().setDuration(ANIM_DURATION).translationX(0f).translationY(0f).start()
            callback?.onSwipeProgress(false)
        }
    }

    private companion object {
        const val DRAG_NONE = 0
        const val DRAG_SWIPE = 1
        const val DRAG_PULL = 2
        const val ANIM_DURATION = 200L
    }
}
