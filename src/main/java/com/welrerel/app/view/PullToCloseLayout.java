/*
 * A layout that lets the user drag its Pullable content upward, when the content reports it is at
 * the top, to reveal a footer child below it. Releasing after pulling past the footer height
 * enters the closing state; otherwise the pull resets, and both paths animate the views back.
 * addView sorts children into the content, which is the Pullable one, and the footer, which is any
 * other, and measure and layout place the footer under the content. Touch interception detects the
 * upward drag, onTouchEvent turns its distance into a pull scale, and setPullScale and setState
 * move the views and report state and scale to the listener. Nested scrolling can re-arm the pull
 * once the content reaches its top.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.github.florent37.viewanimator.ViewAnimator;

public class PullToCloseLayout extends FrameLayout implements NestedScrollingParent {
    private int touchSlop;
    /**
     * downY is where the pull started and lastY is the latest finger position. Their difference
     * drives updatePull.
     */
    private float lastY, lastX;
    private float downY;
    private boolean dragging = false;

    private View contentView;
    private View footerView;
    /**
     * Pull distance as a fraction of the footer height. 1 means the content has moved up by
     * exactly one footer height.
     */
    private float pullScale;

    interface Pullable {
        boolean isAtTop();
    }

    public PullToCloseLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToCloseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setClipToPadding(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The content must implement Pullable. Any other child becomes the footer, and a later one
        // replaces an earlier one.
        if (child instanceof Pullable) {
            contentView = child;
        } else {
            footerView = child;
        }
    }

    /**
     * READY holds while the pull is within the footer height and OVERSCROLL once it goes past it.
     * Releasing in OVERSCROLL moves to CLOSING.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_OVERSCROLL = 2;
    private static final int STATE_CLOSING = 3;
    /**
     * Current vertical shift of the content in pixels. It is minus the footer height times the
     * pull scale, so it is zero or negative.
     */
    private int offset;

    public interface OnStateChangedListener {
        void onPullChanged(int state, float pullScale);
    }

    public void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.stateListener = stateChangedListener;
    }

    private OnStateChangedListener stateListener;

    private boolean pullToCloseEnabled = true;
    private boolean nestScrollEnabled = false;
    /**
     * Whether the pull origin has been captured during a move. Clearing it makes the next move at
     * the top record a fresh origin.
     */
    private boolean downTracked = false;
    /**
     * Set on a down at the top. onNestedScroll uses it to clear downTracked once per gesture.
     */
    private boolean nestedFling = false;

    public void setPullToCloseEnabled(boolean enabled) {
        pullToCloseEnabled = enabled;
        if (enabled) {
            // Re-enabling forgets the captured origin, so the next move at the top records a new
            // one.
            downTracked = false;
        }
    }

    public void setEnableNestScrollingParent(boolean enabled) {
        nestScrollEnabled = enabled;
    }

    public boolean isPullToCloseEnabled() {
        return pullToCloseEnabled;
    }

    public boolean isClosing() {
        return state == STATE_CLOSING;
    }

    private boolean isContentAtTop() {
        // Needs the Pullable content child that addView stores. It fails if none has been added.
        return ((Pullable) contentView).isAtTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The content is measured to fill this layout exactly, whatever its layout params say.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        contentView.measure(widthSpec, heightSpec);
        // The footer's layout-params height is used as an exact size, so it needs a fixed pixel
        // height.
        heightSpec = MeasureSpec.makeMeasureSpec(footerView.getLayoutParams().height, MeasureSpec.EXACTLY);
        footerView.measure(widthSpec, heightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int topPadding = offset;
        contentView.layout(0, topPadding, contentView.getMeasuredWidth(), topPadding + contentView.getMeasuredHeight());
        topPadding += contentView.getMeasuredHeight();
        // The footer sits just under the content or, if space remains, halfway into the gap. For
        // example, height 1000, footer 100 and offset -200 put the content bottom at 800, under
        // the 900 limit, so the footer top becomes 800 + 50 = 850.
        if (topPadding < getHeight() - footerView.getMeasuredHeight()) {
            topPadding += (getHeight() - this.footerView.getHeight() - topPadding) / 2;
        }
        footerView.layout(0, topPadding, footerView.getMeasuredWidth(), topPadding + footerView.getMeasuredHeight());
    }

    private void offsetViews(int pullOffset) {
        if (offset != pullOffset) {
            // A full layout is requested only when moving away from the rest offset of 0.
            boolean requestLayout = offset == 0;
            offset = pullOffset;
            // offsetTopAndBottom shifts by a delta, so the target top minus the current top is
            // passed. The views move without waiting for a layout pass.
            contentView.offsetTopAndBottom(offset - contentView.getTop());
            int footerOffset = offset + contentView.getHeight();
            if (footerOffset < getHeight() - footerView.getHeight()) {
                footerOffset += (getHeight() - this.footerView.getHeight() - footerOffset) / 2;
            }
            footerView.offsetTopAndBottom(footerOffset - footerView.getTop());
            if (requestLayout) {
                requestLayout();
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isPullToCloseEnabled()) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel always ends a drag and is never intercepted.
                dragging = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                // Once dragging, every later event in the gesture is intercepted.
                if (dragging) {
                    return true;
                }
                break;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isContentAtTop()) {
                    nestedFling = true;
                    lastY = downY = e.getY();
                    lastX = e.getX();
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isContentAtTop()) {
                    // The origin is captured on the first move that finds the content at the top.
                    // This also covers gestures that began while the content was scrolled.
                    if (!downTracked) {
                        lastY = downY = e.getY();
                        lastX = e.getX();
                        downTracked = true;
                    }
                    final float y = e.getY(), x = e.getX();
                    final float dy = y - lastY, dx = x - lastX;
                    final float yDiff = Math.abs(dy);
                    // Only a move past the slop that is more vertical than horizontal and goes
                    // upward (dy of -1 or less) starts a drag. Downward moves leave scrolling to
                    // the content.
                    if (yDiff > touchSlop && yDiff > Math.abs(dx)) {
                        if (dy <= -1) {
                            lastY = y;
                            lastX = x;
                            dragging = true;
                        }
                    }
                }
                break;
        }

        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        if (!isPullToCloseEnabled()) {
            return false;
        }

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // A down touching a screen edge is not handled.
            if (e.getEdgeFlags() != 0) {
                return false;
            }
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isContentAtTop()) {
                    lastY = downY = e.getY();
                    lastX = e.getX();
                    // Claiming the down while at the top keeps the rest of this gesture coming
                    // here.
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Release past the footer height starts closing. While already closing, the
                    // release is consumed with no change. Otherwise the state resets and the views
                    // animate back.
                    if (state == STATE_OVERSCROLL) {
                        setState(STATE_CLOSING);
                        return true;
                    } else if (isClosing()) {
                        return true;
                    }
                    setState(STATE_RESET);
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    lastY = e.getY();
                    lastX = e.getX();
                    updatePull();
                    return true;
                }
                break;
        }

        return false;
    }

    private void updatePull() {
        // Only upward movement counts, damped by 1.5, so moving 150 px up gives a 100 px pull.
        final float pullOffset = Math.max(downY - lastY, 0) / 1.5f;
        int newScale = Math.abs(Math.round(pullOffset));
        int footerHeight = footerView.getHeight();
        // Pull updates are ignored while closing so they do not interfere with the closing
        // animation.
        if (newScale != 0 && !isClosing()) {
            // With a 100 px footer, a 100 px pull gives scale 1.0 and READY, while 101 px goes
            // past the footer and switches to OVERSCROLL.
            setPullScale((float) newScale / footerHeight);
            if (state != STATE_READY && footerHeight >= newScale) {
                setState(STATE_READY);
            } else if (state != STATE_OVERSCROLL && footerHeight < newScale) {
                setState(STATE_OVERSCROLL);
            }
        }
    }

    private void setPullScale(float newPullScale) {
        if (pullScale != newPullScale) {
            pullScale = newPullScale;
            // The scale is turned back into pixels. Scale 0.5 with a 100 px footer shifts the
            // content to -50.
            offsetViews(-Math.round(footerView.getHeight() * pullScale));
            if (stateListener != null) {
                stateListener.onPullChanged(state, pullScale);
            }
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            // Only RESET and CLOSING start an animation. READY and OVERSCROLL are only reported to
            // the listener.
            switch (state) {
                case STATE_RESET:
                    onReset();
                    break;
                case STATE_CLOSING:
                    onClosing();
                    break;
            }

            if (stateListener != null) {
                stateListener.onPullChanged(state, pullScale);
            }
        }
    }

    private int state = STATE_RESET;

    /**
     * Closing and reset both animate the pull back to zero. Subclasses can override either hook.
     */
    protected void onClosing() {
        dragging = false;
        animateBack();
    }

    protected void onReset() {
        dragging = false;
        animateBack();
    }

    private void animateBack() {
        // At rest there is nothing to animate, and no end callback follows.
        if (offset == 0) {
            return;
        }
        clearAnimation();
        // The animation starts from the current offset expressed as a scale and runs to 0. For
        // example, offset -150 with a 100 px footer gives 1.5.
        final float scale = (float) Math.abs(offset) / footerView.getHeight();
        ViewAnimator.animate(this)
                .custom(this::applyPullScale, scale, 0)
                .duration(200)
                .interpolator(new DecelerateInterpolator())
                .onStop(this::onBackAnimationEnd)
                .start();
    }

    private void applyPullScale(View v, float value) {
        // Each frame goes through setPullScale, which moves the views and notifies the listener.
        setPullScale(value);
    }

    private void onBackAnimationEnd() {
        // When the animation stops, the state returns to RESET. This is what ends CLOSING.
        setState(STATE_RESET);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState is unpacked. The superclass state travels
        // inside it.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            // Restoring RESET or CLOSING runs that state's hook, which animates only when the
            // offset is non-zero.
            setState(bundle.getInt("ptr_state", STATE_RESET));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt("ptr_state", state);
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolling is accepted on any axis, but only when both pulling and nested mode are
        // enabled.
        return isPullToCloseEnabled() && nestScrollEnabled;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Unconsumed positive vertical scroll while the content is at its top enables pulling
        // again and allows interception again. The first such event after a down also clears
        // downTracked so the next move records a fresh origin.
        if (dyUnconsumed > 0 && isContentAtTop()) {
            requestDisallowInterceptTouchEvent(false);
            pullToCloseEnabled = true;
            if (nestedFling) {
                downTracked = false;
                nestedFling = false;
            }
        }
    }
}
