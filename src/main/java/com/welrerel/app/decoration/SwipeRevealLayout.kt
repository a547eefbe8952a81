/*
 * Slides its top child sideways by translationX, between 0 (closed) and minus the width of its
 * first child (open). onInterceptTouchEvent watches each gesture until it turns mostly horizontal
 * beyond the touch slop, then takes it over. onTouchEvent then follows the finger within that
 * range and snaps to open or closed on release. open() and close() set isOpen at once, even when
 * the move is animated.
 */
package com.welrerel.app.decoration

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * A list row whose front (its last child) the user drags to the left to reveal the actions behind it (its first
 * child). Let go past half of the actions' width it stays open ([ChangeState.onSwipeRevealed]); dragged back it closes
 * ([ChangeState.onSwipeToLoad]).
 */
class SwipeRevealLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told when a row is opened by the user, and when one is dragged closed. */
    interface ChangeState {
        /**
         * Called only after a drag ends open, not from open(); a row that is already open and
         * dragged again reports it again.
         */
        fun onSwipeRevealed(layout: SwipeRevealLayout)

        /**
         * Called only when a drag ends with the row closed and the row was open before.
         */
        fun onSwipeToLoad()
    }

    interface SwipeRevealListener : ChangeState

    var state: ChangeState? = null

    var isOpen = false
        private set

    /**
     * How far a finger may move before it counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    /**
     * With fewer than two children there is no front, so touches pass through and moveTo only
     * records isOpen.
     */
    private val front: View? get() = if (childCount > 1) getChildAt(childCount - 1) else null

    /**
     * Read from the laid-out width, so it is 0 before the first layout.
     */
    private val revealWidth: Int get() = if (childCount > 1) getChildAt(0).width else 0

    fun open(animated: Boolean) = moveTo(-revealWidth.toFloat(), animated, true)

    fun close(animated: Boolean) = moveTo(0f, animated, false)

    private fun moveTo(offset: Float, animated: Boolean, open: Boolean) {
        // Set before the front check, so isOpen changes even when there is no view to move.
        isOpen = open
        val view = front ?: return
        if (animated) view.animate().translationX(offset).setDuration(ANIM_DURATION).start() else view.translationX = offset
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val view = front ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Keeps the current offset so that a drag starting on an open row continues from
                // -revealWidth rather than from 0.
                startOffset = view.translationX
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // Example with a slop of 16: a move of dx -20, dy 5 starts a drag, while dx -20,
                // dy 30 leaves the gesture to the list's vertical scroll. The parent is then told
                // not to intercept for the rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val view = front ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            // Claiming ACTION_DOWN keeps this gesture's later events coming here when no child
            // took it.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // The same check is repeated for gestures that reach here without passing the
                // interceptor's test.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // Example with a revealWidth of 200 and the row open (start -200): dragging +50
                // gives -150, and dragging -30 stays at -200.
                if (dragging) view.translationX = (startOffset + dx).coerceIn(-revealWidth.toFloat(), 0f)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A gesture without a drag, such as a tap, gets the FrameLayout's own handling.
                if (!dragging) return super.onTouchEvent(event)
                dragging = false
                // Example with a revealWidth of 200: releasing at -120 (past 100) opens the row,
                // while releasing at -80 closes it.
                if (-view.translationX > revealWidth / 2f) {
                    open(true)
                    state?.onSwipeRevealed(this)
                } else {
                    // Read before close(), which resets isOpen.
                    val wasOpen = isOpen
                    close(true)
                    if (wasOpen) state?.onSwipeToLoad()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val ANIM_DURATION = 200L
    }
}
