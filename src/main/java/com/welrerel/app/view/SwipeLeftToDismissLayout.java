/*
 * A FrameLayout that lets the user drag its content left to reveal a second view waiting past its
 * right edge. Children are sorted as they are added: the one implementing SwipeableChild becomes
 * the content, and any other becomes the dismiss view. onInterceptTouchEvent starts a swipe once a
 * leftward move beats the touch slop. onTouchEvent then feeds updatePull, which turns distance
 * into a pull scale and steps through RESET, PULLING and READY. Releasing in READY sets DISMISSED;
 * like a reset, that animates the scale back to zero and ends in RESET. Unconsumed nested
 * horizontal scroll can re-arm the swipe.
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

public class SwipeLeftToDismissLayout extends FrameLayout implements NestedScrollingParent {

    public interface OnStateChangedListener {
        void onStateChanged(int state, float x);
    }

    /**
     * canSwipe gates every gesture, and isChildSwipeable casts without checking, so a
     * SwipeableChild must have been added before touches arrive.
     */
    interface SwipeableChild {
        boolean canSwipe();
    }

    private View scrollableChild;
    private View dismissView;
    private OnStateChangedListener stateListener;
    private float downX, downY;
    private float lastX, lastY;
    private int touchSlop;
    private int topOffset;
    private boolean swiping = false;
    private boolean settling = false;
    /**
     * One of the STATE_ constants; setState notifies the listener only on an actual change.
     */
    private int state = STATE_RESET;
    /**
     * Horizontal offset of the content, zero at rest and negative while pulled left.
     */
    private int offsetX;
    /**
     * Pull distance as a fraction of one third of the dismiss view width; values above 1 occur
     * once the pull passes that third.
     */
    private float pullScale;

    // states
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_DISMISSED = 3;
    private boolean pullToCloseEnabled = true;
    private boolean nestScrollingEnabled = false;
    /**
     * Whether the move path has recorded a start point; cleared when pull-to-close is re-enabled
     * or a nested scroll re-arms it, so the next move records a fresh origin.
     */
    private boolean downCaptured = false;
    /**
     * Set by a swipeable down so onNestedScroll can clear downCaptured once for that gesture.
     */
    private boolean pendingDown = false;

    public SwipeLeftToDismissLayout(Context context) {
        super(context);
        initView(context);
    }

    public SwipeLeftToDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipeLeftToDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setClipToPadding(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The last SwipeableChild added becomes the content, and the last other child becomes the
        // dismiss view.
        super.addView(child, index, params);
        if (child instanceof SwipeableChild) {
            scrollableChild = child;
        } else {
            dismissView = child;
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }

    public void setPullToCloseEnabled(boolean pullToCloseEnabled) {
        this.pullToCloseEnabled = pullToCloseEnabled;
        if(pullToCloseEnabled) {
            downCaptured = false;
        }
    }

    public void setEnableNestScrollingParent(boolean enable) {
        this.nestScrollingEnabled = enable;
    }

    public boolean isPullToCloseEnabled() {
        return pullToCloseEnabled;
    }

    public boolean isDismissed() {
        return state == STATE_DISMISSED;
    }

    private boolean isChildSwipeable() {
        return ((SwipeableChild)scrollableChild).canSwipe();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the dismiss view to the full width and to the content's last measured height
        // before super.onMeasure runs; while the content is still unmeasured its height is 0 and
        // this step is skipped.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        int dw = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        dismissView.getLayoutParams();
        int mt = scrollableChild.getMeasuredHeight();
        int dh = MeasureSpec.makeMeasureSpec(mt, MeasureSpec.EXACTLY);
        if (mt > 0) {
            dismissView.measure(dw, dh);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content sits at the left and the dismiss view starts at x = getRight(), both shifted
        // down by topOffset; sliding happens through translationX, not layout.
        int offset = topOffset;
        int right2 = getRight();
        scrollableChild.layout(0, offset, scrollableChild.getMeasuredWidth(), offset + scrollableChild.getMeasuredHeight());
        dismissView.layout(right2,offset, right2 + dismissView.getMeasuredWidth(), offset + dismissView.getMeasuredHeight());
    }

    private void animateTo(int destX) {
        // Ignored while a settle animation runs or when the offset would not change.
        if (settling) {
            return;
        }
        if (offsetX == destX) {
            return;
        }
        // Layout is requested only when leaving the rest position.
        final boolean requestLayout = offsetX == 0;
        offsetX = destX;
        // In RESET the move animates over 200 ms, sets settling and zeroes offsetX, so the
        // translation below heads back to rest rather than to destX; in other states it is applied
        // at once.
        int duration = state == STATE_RESET ? 200 : 0;
        if (duration > 0) {
            settling = true;
            offsetX = 0;
        }
        // Translation is relative to the child's laid-out left edge.
        int sl = offsetX - scrollableChild.getLeft();
        scrollableChild.animate().translationX(sl) .alpha(1).setDuration(duration).start();
        // The dismiss view follows the content's right edge; if that edge is short of the
        // flush-right spot, the view is pushed halfway toward it, so width 1000, dismiss 300 and
        // edge 600 give 650.
        int pos = offsetX + scrollableChild.getWidth();
        if (pos < (getWidth() - dismissView.getWidth())) {
            pos += ((getWidth() - dismissView.getWidth() - pos) / 2);
        }
        dismissView.animate().translationX((pos - dismissView.getLeft())) .alpha(1).setDuration(duration).start();
        if (requestLayout) {
            requestLayout();
        }

    }
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToCloseEnabled()) {
            return false;
        }
        int action = event.getAction();

        // Up or cancel ends any swipe and never intercepts.
        if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
            swiping = false;
            return swiping;
        }

        // Once swiping, every later event of the gesture is taken.
        if (action != MotionEvent.ACTION_DOWN && swiping) {
            return true;
        }

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                if (isChildSwipeable()) {
                    pendingDown = true;
                    lastY = downY = event.getY();
                    lastX = downX = event.getX();
                    swiping = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                if(isChildSwipeable()) {
                    // If no origin has been captured yet, the first move stands in for it.
                    if(!downCaptured) {
                        lastY = downY = event.getY();
                        lastX = downX = event.getX();
                        downCaptured = true;
                    }

                    float y = event.getY();
                    float x = event.getX();

                    float diffY = y - lastY;
                    float diffX = x - lastX;

                    float absDiffY = Math.abs(diffY);
                    float absDiffX = Math.abs(diffX);

                    // lastX changes only when a swipe starts, so this measures from the origin;
                    // with slop 8, dx -12 and dy 5 start a swipe, while dx +12 never does.
                    if (absDiffX > touchSlop) {
                        if (absDiffX > absDiffY && diffX <= -1) {
                            lastY = y;
                            lastX = x;
                            swiping = true;
                        }
                    }

                    settling = false;
                }
                break;
            }
        }

        return swiping;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(!isPullToCloseEnabled()) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the gesture here when no child consumed it.
                if (isChildSwipeable()) {
                    settling = false;
                    lastY = downY = event.getY();
                    lastX = downX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only after interception flagged a swipe; updatePull reads downX and
                // lastX.
                if (swiping) {
                    settling = false;
                    lastY = event.getY();
                    lastX = event.getX();
                    updatePull();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // READY at release dismisses, an already dismissed layout stays, and anything
                    // else springs back.
                    if (state == STATE_READY) {
                        setState(STATE_DISMISSED);
                        return true;
                    }
                    if (isDismissed()) {
                        return true;
                    }
                    setState(STATE_RESET);
                    return true;
                }
                break;
        }

        return false;
    }

    private void updatePull() {

        // Leftward distance from the down point, divided by 1.5 and ignoring rightward travel;
        // downX 500, lastX 200 and a 300 px dismiss view give dx 200, maxPull 100 and scale 2.0.
        int dx = Math.abs(Math.round(Math.max(downX - lastX, 0f) / 1.5f));
        int maxPull = dismissView.getWidth() / 3;
        if (dx != 0 && !isDismissed()) {
            float scale = dx / (float)maxPull;
            // signal state changes
            setPullScale(scale);
            // From RESET, or from READY when pulled back within maxPull, the state becomes
            // PULLING; PULLING becomes READY only beyond maxPull, so a large first move needs a
            // second move to reach READY.
            if (state == STATE_RESET || (state != STATE_PULLING && maxPull >= dx)) {
                setState(STATE_PULLING);
            } else if (state == STATE_PULLING && maxPull < dx) {
                setState(STATE_READY);
            }
        }
    }

    private void setPullScale(float scale) {
        // Scale becomes an offset of a third of the dismiss width, using integer division, so 1.5
        // with width 300 gives -150; the listener hears every distinct scale with the current
        // state.
        if (pullScale != scale) {
            pullScale = scale;
            animateTo(-Math.round((dismissView.getWidth() / 3) * pullScale));
            if (stateListener != null) {
                stateListener.onStateChanged(state, pullScale);
            }
        }
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case STATE_RESET:
                    onReset();
                    break;
                case STATE_DISMISSED:
                    onDismissed();
                    break;
            }
            if(stateListener != null) {
                stateListener.onStateChanged(this.state, pullScale);
            }
        }
    }

    /**
     * Dismissing and resetting both animate back to rest; subclasses may override either.
     */
    protected void onDismissed() {
        swiping = false;
        settleDismiss();
    }

    protected void onReset() {
        swiping = false;
        settleDismiss();
    }

    private void settleDismiss() {
        // Nothing to animate at rest.
        if (offsetX == 0) {
            return;
        }
        clearAnimation();
        // The start scale is the offset as a fraction of a third of the dismissView width. Offset
        // -100 with width 300 gives 1.0.
        final float begin = (float)Math.abs(offsetX) / (float)(dismissView.getWidth() / 3);
        // Runs the scale from its current value to 0 over 200 ms, each frame going through
        // setPullScale and animateTo; when the animation stops, the state returns to RESET.
        ViewAnimator.animate(SwipeLeftToDismissLayout.this)
            .custom(this::applyScale, begin, 0f)
            .duration(200)
            .interpolator(new DecelerateInterpolator())
            .onStop(this::resetState)
            .start();
    }

    private void applyScale(View view, float scale) {
        setPullScale(scale);
    }

    private void resetState() {
        setState(STATE_RESET);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Unpacks the bundle written by onSaveInstanceState; a restored DISMISSED state runs
        // onDismissed again.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            setState(bundle.getInt("ptr_state", STATE_RESET));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Stores the superclass state under "ptr_super" next to the pull state.
        Bundle bundle = new Bundle();
        bundle.putInt("ptr_state", state);
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return pullToCloseEnabled && nestScrollingEnabled;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Unconsumed horizontal scroll from a nested child re-allows interception and turns
        // pull-to-close back on; a pending down clears downCaptured, so the next move captures a
        // fresh origin.
        if (dxUnconsumed > 0 && isChildSwipeable()) {
            requestDisallowInterceptTouchEvent(false);
            pullToCloseEnabled = true;
            if(pendingDown) {
                downCaptured = false;
                pendingDown = false;
            }
        }
    }
}
