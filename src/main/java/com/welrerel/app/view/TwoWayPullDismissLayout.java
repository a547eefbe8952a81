/*
 * Lets the user drag the content child up or down, then dismiss it by passing a third of its
 * height or by flinging. A translucent backdrop fills the space the content leaves. Interception
 * and onTouchEvent use the same drag test and share downRawX/Y, dragging and the VelocityTracker
 * for one gesture. moveContent follows the finger; on release the gesture resolves into
 * animateDismiss or settleBack. A completed dismiss hides both views through finishDismiss and
 * notifies PullCallback.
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

public class TwoWayPullDismissLayout extends FrameLayout {

    private View contentView;
    private View backdrop;

    private long animDuration;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Starts at 1 so updateBackdrop can divide before the first layout; refreshed on each layout.
     */
    private int contentHeight = 1;

    private boolean dragging;
    private int dragDirection;
    private float downRawY;
    private float downRawX;
    private VelocityTracker velocityTracker;

    private boolean animating = false;
    private boolean pullEnabled = true;
    private PullCallback pullCallback;

    public TwoWayPullDismissLayout(Context context) {
        super(context);
        initView(context);
    }

    public TwoWayPullDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TwoWayPullDismissLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only fast flicks count as flings.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Added as the first child, filling the layout, and hidden until the content moves.
        backdrop = new View(context);
        backdrop.setBackgroundColor(0x80000000);
        backdrop.setVisibility(View.GONE);
        addView(backdrop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void setPullCallBack(PullCallback pullCallback) {
        this.pullCallback = pullCallback;
    }
    public void setEnablePull(boolean enable) {
        pullEnabled = enable;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child other than the backdrop becomes the content, so the last one added wins.
        if(child != backdrop) {
            contentView = child;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Drives the dismiss distance, the backdrop offset and its fade.
        contentHeight = contentView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!pullEnabled) { return  false; }
        // Disabled or animating layouts never take the gesture.
        if(animating) { return false; }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                downRawX = ev.getRawX();
                if(velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no recorded down uses this move as the origin.
                if(velocityTracker == null) {
                    downRawY = ev.getRawY();
                    downRawX = ev.getRawX();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                } else {
                    velocityTracker.addMovement(ev);
                }
                float deltaY = ev.getRawY() - downRawY;
                float deltaX = ev.getRawX() - downRawX;
                // A drag starts once vertical travel beats the slop and horizontal travel stays
                // under half of it; with slop 8 and dy 20, dx 9 starts a drag but dx 10 does not.
                if(Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    dragging = true;
                    dragDirection = deltaY > 0 ? touchSlop : -touchSlop;
                    // Stops ancestors from intercepting, then sends the content a cancel, keeping
                    // the pointer index bits, so it drops its own press or scroll handling.
                    contentView.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    contentView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if(dragging) {
                    moveContent(deltaY);
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                downRawX = ev.getRawX();
                if(velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                // The down is claimed only when pulling is allowed and nothing is animating.
                return pullEnabled && !animating;
            case MotionEvent.ACTION_MOVE:
                // No tracker means no down was recorded for this gesture.
                if(velocityTracker == null) { break; }
                velocityTracker.addMovement(ev);
                float deltaY = ev.getRawY() - downRawY;
                float deltaX = ev.getRawX() - downRawX;
                if(Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                    dragging = true;
                    dragDirection = deltaY > 0 ? touchSlop : -touchSlop;
                    contentView.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    contentView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if(dragging) {
                    moveContent(deltaY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(velocityTracker == null) { break; }
                    deltaY = ev.getRawY() - downRawY;
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityY = velocityTracker.getYVelocity();
                    float absVelocityY = Math.abs(velocityY);
                    float absVelocityX = Math.abs(velocityTracker.getXVelocity());
                    boolean dismiss = false;
                    boolean dismissTop = false;
                    // Distance test first: with height 900 the threshold is 300, so a drag of -350
                    // dismisses, and the content leaves in the drag direction.
                    if (Math.abs(deltaY) > contentHeight / 3 && dragging) {
                        dismiss = true;
                        dismissTop = deltaY > 0;
                    } else if (minFlingVelocity <= absVelocityY && absVelocityY <= maxFlingVelocity && absVelocityX < absVelocityY && absVelocityX < absVelocityY && dragging) {

                        // Only a fling pointing the same way as the drag dismisses; one back
                        // toward the start settles instead.
                        dismiss = (velocityY < 0) == (deltaY < 0);

                        dismissTop = velocityTracker.getYVelocity() > 0;
                    }
                    // A tap without a drag neither dismisses nor settles.
                    if (dismiss) {
                        animateDismiss(dismissTop);
                    } else if (dragging) {
                        settleBack();
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downRawY = downRawX = 0;
                    dragging = false;
                    // Every up that had a tracker disables pulling, so another pull needs
                    // setEnablePull(true).
                    pullEnabled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) { break; }
                // Cancel always springs the content back.
                settleBack();
                velocityTracker.recycle();
                velocityTracker = null;
                downRawY = downRawX = 0;
                dragging = false;
                break;
        }
        return false;
    }

    private void animateDismiss(boolean top) {
        // Slides the content a full height off while fading it; animating blocks new gestures
        // until it ends, then finishDismiss runs.
        contentView.animate()
                .translationY(top ? contentHeight : -contentHeight)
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

    private void onDismissUpdate(ValueAnimator animation) {
        updateBackdrop(contentView.getTranslationY());
    }

    private void settleBack() {
        // Returns the content to rest and full opacity while the update listener keeps the
        // backdrop in step.
        contentView.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(animDuration)
                .setUpdateListener(this::onSettleUpdate)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }
                });
    }

    private void onSettleUpdate(ValueAnimator animation) {
        updateBackdrop(contentView.getTranslationY());
    }

    private void moveContent(float translationY) {
        contentView.setTranslationY(translationY);
        updateBackdrop(contentView.getTranslationY());
    }

    private void updateBackdrop(float translationY) {

        // The backdrop edge meets the content's trailing edge; with height 900 and translation 300
        // it moves to -600, so it fills the 300 px gap above the content.
        backdrop.setVisibility(translationY == 0 ? GONE : VISIBLE);
        if(translationY > 0) {
            backdrop.setTranslationY(translationY - contentHeight);
        } else {
            backdrop.setTranslationY(contentHeight + translationY);
        }

        // Fades as the content travels, clamped to 0 to 1; 300 of 900 gives about 0.67.
        float alpha = 1f - (Math.abs(translationY) / contentHeight);
        alpha = Math.max(0f, Math.min(1, alpha));
        backdrop.setAlpha(alpha);
    }

    private void finishDismiss() {
        backdrop.setVisibility(GONE);
        // The content stays hidden afterwards; nothing here makes it visible again.
        contentView.setVisibility(GONE);
        if(pullCallback != null) {
            pullCallback.onDismiss();
        }
    }

    public interface PullCallback {
        void onDismiss();
    }

}
