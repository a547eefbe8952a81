/*
 * Follows a vertical drag on the content child through onInterceptTouchEvent and onTouchEvent,
 * which share the down position, the velocity tracker and the dragging flag, and moves the content
 * with translationY. On release, a long enough pull or a vertical fling can animate the content
 * away, then hide it and notify the callback. A drag that does not qualify animates back to rest.
 * The dimming view is added in init, before any inflated child, and its visibility, offset and
 * alpha follow the content's translation on each move and animation frame. While an animation
 * runs, interception is refused and onTouchEvent declines a new down.
 */
package com.welrerel.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout whose main child can be dismissed by pulling it down; a dimmed background view
 * fades out as the child moves.
 */
public class PullDismissLayout extends FrameLayout {
    private float downY;
    private float downX;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Short system animation time in milliseconds, shared by the dismiss and restore animations.
     */
    private long animDuration;
    private boolean dragging;
    /**
     * Touch slop used up before dragging began. moveContent subtracts it so the content starts
     * moving from rest instead of jumping by the slop.
     */
    private int slopOffset;
    /**
     * Starts at 1 so the alpha division in updateBackground has a non-zero divisor before the
     * first layout.
     */
    private int contentHeight = 1;
    private VelocityTracker velocityTracker;
    private View content;
    /**
     * Set and cleared by the animator listeners.
     */
    private boolean animating = false;
    private View background;
    private PullCallBack pullCallBack;

    private boolean enabled = true;

    public PullDismissLayout(Context c) {
        super(c);
        init(c);
    }

    public PullDismissLayout(Context c, AttributeSet s) {
        super(c, s);
        init(c);
    }

    public PullDismissLayout(Context c, AttributeSet s, int a) {
        super(c, s, a);
        init(c);
    }

    private void init(Context context) {
        ViewConfiguration c = ViewConfiguration.get(context);
        touchSlop = c.getScaledTouchSlop();
        // The minimum fling speed is 16 times the system minimum, so only a fast flick counts as a
        // dismiss fling.
        minFlingVelocity = c.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = c.getScaledMaximumFlingVelocity();
        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        background = new View(context);
        background.setBackgroundColor(0x80000000);
        // Hidden until the content moves. updateBackground toggles it.
        background.setVisibility(GONE);
        // Added in the constructor so onViewAdded already knows it and does not take it for the
        // content. FrameLayout draws children added later on top of it.
        addView(background, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPullCallBack(PullCallBack mPullCallBack) {
        this.pullCallBack = mPullCallBack;
    }

    public void setEnablePull(boolean enable) {
        enabled = enable;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The last non-background child added becomes the content.
        if (child != background) {
            content = child;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on each layout so the dismiss threshold and background math follow the
        // content's current height. A content child must exist by the first layout.
        contentHeight = content.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {

        if (!enabled) {
            return false;
        }

        if (animating) {
            return false;
        }

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates measure the gesture independently of where this layout
                // sits.
                downY = ev.getRawY();
                downX = ev.getRawX();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                // A down is never intercepted, so the content receives the whole gesture unless a
                // downward drag is recognised.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(ev);
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                // A drag starts only when moving down past the touch slop with horizontal movement
                // under half the vertical. With slop 24 and dy 30, dx 10 qualifies but dx 20 does
                // not.
                if (dy > 0 && Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy) / 2) {
                    dragging = true;
                    slopOffset = dy > 0 ? touchSlop : -touchSlop;
                    // Asks this layout and its ancestors to stop intercepting for the rest of this
                    // gesture.
                    content.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    int actionIndex = ev.getActionIndex();
                    // A cancelling copy of the event goes to the content so it drops any press or
                    // scroll it started. The copy is recycled after use.
                    obtain.setAction(MotionEvent.ACTION_CANCEL | (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    content.onTouchEvent(obtain);
                    obtain.recycle();
                }
                if (dragging) {
                    // Returning true takes the gesture over, so later moves arrive in
                    // onTouchEvent.
                    moveContent(dy);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                downX = ev.getRawX();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(ev);
                // Claims the gesture only when pulling is enabled and no animation runs, so that
                // later events reach this method.
                return enabled && !animating;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                // Unlike interception, this test accepts either vertical direction. moveContent
                // clamps upward movement at zero.
                if (Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy) / 2) {
                    dragging = true;
                    slopOffset = dy > 0 ? touchSlop : -touchSlop;
                    content.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    int actionIndex = ev.getActionIndex();
                    obtain.setAction(MotionEvent.ACTION_CANCEL | (actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    content.onTouchEvent(obtain);
                    obtain.recycle();
                }
                if (dragging) {
                    moveContent(dy);
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    break;
                }
                float newDy = ev.getRawY() - downY;
                velocityTracker.addMovement(ev);
                // Velocity in pixels per second, the same unit as the scaled fling limits from
                // ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                float absVy = Math.abs(velocityY);
                float absVx = Math.abs(velocityTracker.getXVelocity());

                boolean dismiss = false;
                boolean dismissUp = false;

                // A drag beyond a third of the content height dismisses regardless of speed. For
                // 900 px content the threshold is 300, so a 301 px pull qualifies.
                if (Math.abs(newDy) > contentHeight / 3 && dragging) {
                    dismiss = true;
                    dismissUp = newDy > 0;
                } else if (minFlingVelocity <= absVy && absVy <= maxFlingVelocity
                        && absVx < absVy
                        && absVx < absVy
                        && dragging) {
                    // A fling only dismisses when its direction agrees with the net drag
                    // direction. Flinging back toward the start does not.
                    dismiss = (velocityY < 0) == (newDy < 0);
                    dismissUp = velocityTracker.getYVelocity() > 0;
                }

                if (dismiss) {
                    animateDismiss(dismissUp);
                } else if (dragging) {
                    animateRestore();
                }

                // Clears the shared gesture state. The move branches test the tracker for null and
                // ignore moves until the next down.
                velocityTracker.recycle();
                velocityTracker = null;
                downY = downX = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }
                // A cancelled gesture always animates the content back to rest.
                animateRestore();
                velocityTracker.recycle();
                velocityTracker = null;
                downY = downX = 0;
                dragging = false;
                break;
        }
        return false;
    }

    private void animateDismiss(boolean up) {
        if (up != true) {
            return;
        }
        // Moves the content by its own height while fading it out. onDismissUpdate keeps the
        // background in step each frame, and the end listener hides both views and notifies the
        // callback.
        content.animate()
                .translationY(up ? contentHeight : -contentHeight)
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
                        hideViews();
                    }
                });
    }

    private void onDismissUpdate(ValueAnimator animation) {
        float translation = content.getTranslationY();
        updateBackground(translation);
    }

    private void animateRestore() {
        // Returns the content to zero translation and full opacity while updating the background
        // each frame. Once translation reaches zero, updateBackground hides the background.
        content.animate()
                .translationY(0)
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
                    }
                });
    }

    private void onRestoreUpdate(ValueAnimator animation) {
        float translation = content.getTranslationY();
        updateBackground(translation);
    }

    private void moveContent(float translation) {
        // Translation never goes below zero, so the content only moves downward. For example, dy
        // 100 with slop 24 puts it at 76.
        content.setTranslationY(Math.max(0, translation - slopOffset));
        updateBackground(content.getTranslationY());
    }

    private void updateBackground(float translation) {
        // The background shows only while the content is off its resting position.
        background.setVisibility(translation == 0 ? GONE : VISIBLE);
        if (translation > 0) {
            background.setTranslationY(translation - contentHeight + 200);
        } else {
            background.setTranslationY(contentHeight + translation);
        }
        // Alpha falls linearly with distance and is clamped to 0..1. At 300 px of a 900 px content
        // it is about 0.67, and it reaches 0 at a full content height.
        background.setAlpha(Math.max(0, Math.min(1, 1 - Math.abs(translation) / contentHeight)));
    }

    private void hideViews() {
        // Both views are hidden, not removed. The content keeps the translation and alpha the
        // animation left it with.
        background.setVisibility(View.GONE);

        content.setVisibility(View.GONE);
        if (pullCallBack != null) {
            pullCallBack.onDismissed();
        }
    }

    /**
     * Called after the dismiss animation ends and both views are hidden.
     */
    public interface PullCallBack {
        void onDismissed();
    }
}
