/*
 * Drives custom touch views with synthetic MotionEvents inside a live Robolectric activity and
 * checks their callbacks and their resting positions. drag replays a gesture as one down, ten
 * evenly spaced moves 100 ms apart and an up. It then runs the main looper for a second, so posted
 * work and animations finish before the asserts. SwipeAndPullDismissLayout is checked for its
 * distance rules and enable flags, and TwoWayPullDismissLayout for a pull delivered through the
 * window. PullToCloseLayout is checked for a pull past its footer, and TouchImageView with
 * TouchImageViewPager for how a zoomed image keeps horizontal scrolls from the pager.
 */
package com.welrerel.app

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.widget.FrameLayout
import com.welrerel.app.view.ClosableRecyclerView
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.app.view.SwipeAndPullDismissLayout
import com.welrerel.app.view.TouchImageView
import com.welrerel.app.view.TouchImageViewPager
import com.welrerel.app.view.TwoWayPullDismissLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Swipe-or-pull dismissal of the swipeable screens, pull-to-close, and the zoomable image of the image pager. */
@RunWith(RobolectricTestRunner::class)
class DismissAndZoomViewsTest {

    /**
     * JUnit 4 creates a new test-class instance for each test, so each test gets its own resumed
     * activity and window.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Lays the view out at exactly 400 by 800 at the origin; without this the view would still
     * have zero width and height when the touch events arrive.
     */
    private fun laidOut(view: View): View {
        activity.setContentView(view, FrameLayout.LayoutParams(400, 800))
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 800)
        return view
    }

    /**
     * Every event shares downTime t, which marks them as one gesture, and event times step by 100
     * ms, so the drag runs at a steady speed over about a second.
     */
    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        val steps = 10
        fun send(action: Int, x: Float, y: Float, time: Long) {
            val event = MotionEvent.obtain(t, time, action, x, y, 0)
            // When dispatchTouchEvent returns false, nothing consumed the event, so it is also
            // handed straight to the view's own onTouchEvent.
            if (!view.dispatchTouchEvent(event)) view.onTouchEvent(event)
            // obtain takes events from a pool, and recycle returns each one after use.
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, fromX, fromY, t)
        for (i in 1..steps) send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps, t + i * 100L)
        send(MotionEvent.ACTION_UP, toX, toY, t + (steps + 1) * 100L)
        // idleFor moves the paused main looper's clock on by one second and runs everything due,
        // letting spring-back and dismiss animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aLongSwipeOrPullDismissesAndAShortOneSpringsBack() {
        val calls = mutableListOf<String>()
        val layout = SwipeAndPullDismissLayout(activity)
        layout.addView(View(activity), FrameLayout.LayoutParams(400, 800))
        layout.setSwipeAndPullCallback(object : SwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onSwipe(xVelocity: Boolean) {
                calls += "swipe"
            }

            override fun onPull(yVelocity: Boolean) {
                calls += "pull"
            }

            override fun onSwipeFinished(convert: Boolean) {
                calls += "finished pulled=$convert"
            }

            override fun onSwipeProgress(convert: Boolean) {
                calls += "dragging=$convert"
            }
        })
        laidOut(layout)
        // A 70 px horizontal swipe reports progress starting and stopping but no swipe or finish
        // callback, and the child comes back to translationX 0 within half a pixel.
        drag(layout, 10f, 400f, 80f, 400f)
        assertEquals(listOf("dragging=true", "dragging=false"), calls)
        assertEquals(0f, layout.getChildAt(0).translationX, 0.5f)

        calls.clear()
        // A 290 px swipe with 10 px of vertical drift counts as a swipe and ends with finished
        // pulled=false.
        drag(layout, 10f, 400f, 300f, 410f)
        assertEquals(listOf("dragging=true", "swipe", "finished pulled=false"), calls)

        calls.clear()
        // Restores the child's visibility and horizontal offset, so the next gesture starts from
        // the rest position.
        layout.getChildAt(0).apply { visibility = View.VISIBLE; translationX = 0f }
        layout.setEnableSwipe(false)
        // With swipe off, a drag that goes 220 px across and 490 px down is read as a pull and
        // ends with pulled=true.
        drag(layout, 200f, 10f, 420f, 500f)
        assertEquals(listOf("dragging=true", "pull", "finished pulled=true"), calls)

        calls.clear()
        layout.getChildAt(0).apply { visibility = View.VISIBLE; translationY = 0f }
        // With both swipe and pull off, a downward drag gives no callback at all, not even the
        // progress one.
        layout.setEnablePull(false)
        drag(layout, 200f, 10f, 210f, 600f)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun aPullOverContentThatTakesNoTouchDismissesTheImageScreen() {
        var dismissed = false
        val layout = TwoWayPullDismissLayout(activity)
        layout.addView(View(activity), FrameLayout.LayoutParams(400, 800))
        layout.setPullCallBack(object : TwoWayPullDismissLayout.PullCallback {
            override fun onDismiss() {
                dismissed = true
            }
        })
        laidOut(layout)
        // Through the window, as a finger goes: the layout gets the rest of the gesture only if it took the down.
        val at = IntArray(2).also { layout.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float, time: Long) {
            val event = MotionEvent.obtain(t, time, action, at[0] + 100f, at[1] + y, 0)
            // The plain View child consumes no touch, so the down is left to the layout itself.
            layout.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, 10f, t)
        // Ten moves of 30 px take y from 10 to 310, a 300 px pull downward.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, 10f + 30f * i, t + i * 100L)
        send(MotionEvent.ACTION_UP, 310f, t + 1100L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("not dismissed", dismissed)
    }

    @Test
    fun aFastPullPastTheFooterClosesAndSpringsBack() {
        val states = mutableListOf<Int>()
        val layout = PullToCloseLayout(activity)
        // A RecyclerView with a layout manager but no adapter, so it holds no items.
        val content = ClosableRecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        layout.addView(content, FrameLayout.LayoutParams(400, 800))
        // The second child, 100 px tall, is the footer that the pull is measured against.
        layout.addView(View(activity), FrameLayout.LayoutParams(400, 100))
        layout.setOnStateChangedListener(object : PullToCloseLayout.OnStateChangedListener {
            override fun onPullChanged(state: Int, pullScale: Float) {
                states += state
            }
        })
        laidOut(layout)
        val t = SystemClock.uptimeMillis()
        // The second move starts the drag; the third is already 200 px of pull past the 100 px footer.
        listOf(MotionEvent.ACTION_DOWN to 700f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_MOVE to 670f,
            MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f).forEachIndexed { i, (action, y) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, action, 200f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The listener records every pull state it is told about. The test asks only that state 3
        // appears among them, and that once the looper has run, the content is back at top 0.
        assertTrue("states $states", 3 in states)
        assertEquals(0, content.top)
    }

    @Test
    fun zoomedImageTakesTheSwipeUntilItsEdgeAndTurnsTheScreenSwipeOff() {
        val swipes = mutableListOf<Boolean>()
        val image = TouchImageView(activity)
        image.setDoubleTapZoomListener(object : TouchImageView.ZoomListener {
            override fun setSwipeEnabled(isEnabled: Boolean) {
                swipes += isEnabled
            }
        })
        laidOut(image)
        // Before any zoom, the image cannot scroll by -10.
        assertFalse(image.canScrollBy(-10))

        val t = SystemClock.uptimeMillis()
        // Two taps 100 ms apart at the same point make a double tap, fed straight into
        // onTouchEvent.
        for (time in listOf(t, t + 100)) {
            image.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 400f, 0))
            image.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 200f, 400f, 0))
        }
        // idle runs the posted zoom work, so currentZoom reads its final value.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TouchImageView.DOUBLE_TAP_ZOOM, image.currentZoom, 0.01f)
        // The zoom reports setSwipeEnabled(false) exactly once.
        assertEquals(listOf(false), swipes)
        // Zoomed about the centre, the image reaches past both sides, so the pager leaves the swipe to it.
        assertTrue(image.canScrollBy(-10))
        assertTrue(image.canScrollBy(10))
        val pager = TouchImageViewPager(activity)
        // While the image is zoomed, the pager's canScroll is true for this child, so the pager
        // lets the image keep the horizontal drag.
        assertTrue(pager.canScrollForTest(image, 10))

        // resetZoom reports swipe enabled again, and the pager no longer sees the image as able to
        // scroll.
        image.resetZoom()
        assertEquals(listOf(false, true), swipes)
        assertFalse(pager.canScrollForTest(image, 10))
    }

    /**
     * canScroll is protected on ViewPager, so reflection looks it up on that class and makes it
     * accessible; the call passes checkV false, the given dx, and x and y 0.
     */
    private fun TouchImageViewPager.canScrollForTest(v: View, dx: Int): Boolean {
        val method = android.support.v4.view.ViewPager::class.java.getDeclaredMethod("canScroll",
                View::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        method.isAccessible = true
        return method.invoke(this, v, false, dx, 0, 0) as Boolean
    }
}
