/*
 * A FrameLayout that lets the user drag its content child to the right, then either dismisses it
 * or springs it back. init adds a dimmed background view, and onViewAdded records any other added
 * child as the view to move. onInterceptTouchEvent and onTouchEvent share the down point, the
 * velocity tracker and the swiping flag. Once horizontal travel passes the touch slop, the layout
 * claims the gesture, cancels the child's touch handling and makes the child's translation follow
 * the finger. On release, a drag past half the width or a fast fling in the drag direction
 * dismisses the child; otherwise it animates back. updateBackground keeps the background beside
 * the moving child and fades it, and listeners hear of dismissal and of translucency changes.
 */
package com.welrerel.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeDismissLayout extends FrameLayout {

    /**
     * Set from the swiped child's width on every layout pass and used as the dismiss threshold,
     * the slide-out distance and the background offset.
     */
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
    private View background;
    private View swipedView;
    /**
     * Plus or minus touchSlop, subtracted from the drag distance so the child starts moving from
     * zero instead of jumping by the slop when swiping begins.
     */
    private int slopOffset;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float downX;
    private float downY;
    /**
     * True from the move that crosses the slop test until ACTION_UP or ACTION_CANCEL resets it.
     */
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private long animDuration;
    /**
     * Toggled by the animator listeners; while true, onInterceptTouchEvent ignores new gestures.
     */
    private boolean animating = false;
    public boolean enableSwipe = true;
    private boolean enableConvertTranslucent = false;
    /**
     * While true, a swipe move is posted with a 50 ms delay; moveDelayed clears it and the end of
     * a restore sets it again.
     */
    private Boolean translucentReady = true;

    public SwipeDismissLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only a much faster flick counts as a fling.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Added before any content child, so FrameLayout draws it beneath children added later; it
        // stays GONE until the child is translated.
        background = new View(context);
        background.setBackgroundColor(0x80000000);
        background.setVisibility(View.GONE);
        addView(background, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSwipeCallBack(final SwipeListener callback){
        this.swipeListener=callback;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    private SwipeListener swipeListener;

    public void setConvertTranslucent(final TranslucentListener convertTranslucent) {
        translucentListener = convertTranslucent;
    }

    public void setEnableConvertTranslucent(boolean enableConvertTranslucent) {
        this.enableConvertTranslucent = enableConvertTranslucent;
    }

    private TranslucentListener translucentListener;

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any child other than the background becomes the swiped view; if several are added, the
        // last one wins.
        if (child != background) {
            swipedView = child;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = swipedView.getWidth();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableSwipe) {
            return false;
        }
        if (animating) {
            // Wait until animations (eg swipe out) are over before starting a new gesture
            return false;
        }
        switch (ev.getActionMasked()) {
            // The down point is recorded but not intercepted, so the child still receives the
            // press; each down obtains a fresh tracker.
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getRawX();
                downY = ev.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                // Null after ACTION_UP or ACTION_CANCEL recycled it, until the next down.
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(ev);
                float deltaX = ev.getRawX() - downX;
                float deltaY = ev.getRawY() - downY;
                // Leftward drags are never intercepted; any negative deltaX returns before the
                // slop test.
                if (deltaX < 0)
                    return false;
                // Horizontal travel must exceed the slop and vertical travel must stay under half
                // of it: with slop 8 and deltaX 20, deltaY 9 starts a swipe but deltaY 11 does
                // not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = (deltaX > 0) ? touchSlop : -touchSlop;

                    // Stops ancestors from taking the gesture away once the swipe has begun.
                    swipedView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the child's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The cancel carries the pointer index, so the child drops its pressed state
                    // and does not treat the release as a click.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (ev.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    swipedView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    onSwipeMove(deltaX);
                    // Returning true from interception sends the rest of the gesture to this
                    // layout's onTouchEvent.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Returning false on a down means the layout only handles a gesture after
            // onInterceptTouchEvent has claimed it from a child.
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getRawX();
                downY = ev.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                float deltaX = ev.getRawX() - downX;
                velocityTracker.addMovement(ev);
                // Units of 1000 give pixels per second, the same units as the ViewConfiguration
                // fling limits.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(xVelocity);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Integer half width: with width 1080, a drag of 600 dismisses whatever the speed.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (xVelocity < 0) == (deltaX < 0);
                    // Example: deltaX 120 and xVelocity 3000 give dismiss true, toward the right.
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // When not swiping, for example a tap, neither animation runs.
                if (dismiss) {
                    // dismiss
                    animateDismiss(dismissRight);
                } else if (swiping) {
                    // restore
                    animateRestore();
                }
                // Resetting the shared state makes later moves break out until a new down obtains
                // a tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(ev);
                float deltaX = ev.getRawX() - downX;
                float deltaY = ev.getRawY() - downY;
                // Same slop test as interception but with no leftward guard; onSwipeMove clamps
                // the translation at zero, so leftward drags leave the child in place.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = (deltaX > 0) ? touchSlop : -touchSlop;

                    swipedView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the child's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (ev.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    swipedView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    onSwipeMove(deltaX);
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Runs even when no swipe began, animating the child back to rest.
                animateRestore();
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
        }
        return false;
    }

    private void animateDismiss(final boolean dismissRight) {
        // With false, this returns without animating, hiding anything or notifying the listener.
        if(!dismissRight){
            return;
        }
        // Slides right by the full width while fading to zero; the end callback hides both views
        // and notifies the listener.
        swipedView.animate()
                .translationX(dismissRight ? viewWidth : -viewWidth)
                .alpha(0)
                .setDuration(animDuration)
                .setUpdateListener(this::onDismissUpdate)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        finishDismiss();
                    }
                });
    }

    /**
     * Called every frame so the background tracks the sliding child.
     */
    private void onDismissUpdate(final ValueAnimator animator) {
        updateBackground(swipedView.getTranslationX());
    }

    /**
     * Returns the child to translation 0 and full alpha, keeping the background in step on each
     * frame.
     */
    private void animateRestore() {
        swipedView.animate()
                .translationX(0)
                .alpha(1)
                .setDuration(animDuration)
                .setUpdateListener(this::onRestoreUpdate)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        // translucentListener must be set whenever this flag is on, as it is
                        // called without a null check.
                        if (enableConvertTranslucent) {
                            translucentListener.onTranslucentChanged(false);
                            translucentReady = true;
                        }
                    }
                });
    }

    private void onRestoreUpdate(final ValueAnimator animator) {
        updateBackground(swipedView.getTranslationX());
    }

    private void onSwipeMove(float deltaX) {
        // With translucency conversion on, the listener hears true on every swipe move.
        if (enableConvertTranslucent) {
            translucentListener.onTranslucentChanged(true);
            if (translucentReady) {
                // Moves arriving within the 50 ms each post another delayed move, since
                // translucentReady stays true until a posted move runs; each applies the deltaX
                // captured when it was posted.
                this.postDelayed(() -> {
                    moveDelayed(deltaX);
                }, 50);
            } else {
                // Translation is deltaX minus the slop offset, clamped at zero: deltaX 30 with
                // slop 8 gives 22.
                swipedView.setTranslationX(Math.max(0, deltaX - slopOffset));
                updateBackground(swipedView.getTranslationX());
            }
        } else {
            swipedView.setTranslationX(Math.max(0, deltaX - slopOffset));
            updateBackground(swipedView.getTranslationX());
        }
    }

    private void moveDelayed(final float deltaX) {
        swipedView.setTranslationX(Math.max(0, deltaX - slopOffset));
        updateBackground(swipedView.getTranslationX());
        translucentReady = false;
    }

    /**
     * Hidden only at exactly zero translation.
     */
    private void updateBackground(float translationX) {
        background.setVisibility(translationX == 0 ? GONE : VISIBLE);
        if (translationX > 0) // swiping right
        {
            // Places the background just left of the child: with width 1000 and translation 300,
            // it sits at -700, its right edge meeting the child's left edge.
            background.setTranslationX(translationX - viewWidth);
        } else {
            background.setTranslationX(viewWidth + translationX);
        }
        // Fades linearly and is clamped to 0..1: translation 300 of 1000 gives alpha 0.7.
        background.setAlpha(Math.max(0, Math.min(1,
                1 - Math.abs(translationX) / viewWidth)));
    }

    /**
     * Both views become GONE, and the listener is optional.
     */
    private void finishDismiss() {
        background.setVisibility(GONE);
        swipedView.setVisibility(GONE);
        if (swipeListener != null) {
            swipeListener.onDismissed();
        }
    }

    /**
     * Notified once, when the dismiss animation ends.
     */
    public interface SwipeListener {

        void onDismissed();
    }

    public interface TranslucentListener {

        /**
         * Receives true on each swipe move and false when a restore animation ends, only while
         * translucency conversion is enabled.
         */
        void onTranslucentChanged(Boolean isDrag);
    }
}
