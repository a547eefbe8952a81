/*
 * A CoordinatorLayout that also acts as a nested scrolling child, so scrolls started inside it
 * reach both its own behaviors and an outer nested scrolling parent. Each incoming nested scroll
 * callback runs the CoordinatorLayout handling and then forwards the event outward through the
 * dispatch methods. Those child-side methods go through a NestedScrollingChildHelper unless
 * nestedScroll is true; in that case they use the inherited implementations instead. Pre-scroll
 * reverses the order: the outer parent consumes first, and the behaviors see only what is left.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;

public class NestedScrollCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild2
{

    private NestedScrollingChildHelper nestedScrollingChildHelper;
    /**
     * Boxed Boolean: after setNestedScroll(null), every later start, stop and dispatch call throws
     * NullPointerException when the flag is unboxed.
     */
    private Boolean nestedScroll = false;

    public void setNestedScroll( Boolean nestedScroll ) {

        this.nestedScroll = nestedScroll;
    }

    //======================================================================

    public NestedScrollCoordinatorLayout(Context context) {
        super(context);
        // The helper must exist before setNestedScrollingEnabled runs, because that override
        // delegates straight to it.
        this.nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    //======================================================================

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean hasNestedScrollingParent() {
        return nestedScrollingChildHelper.hasNestedScrollingParent();
    }

    public boolean hasNestedScrollingParent(int type) {
        return nestedScrollingChildHelper.hasNestedScrollingParent(type);
    }

    public boolean onStartNestedScroll(View child, View target, int axes, int type) {

        // super runs first so the behaviors can accept. startNestedScroll sits left of || so the
        // outer parent is always asked too, even when a behavior already accepted.
        boolean b = super.onStartNestedScroll(child, target, axes, type);
        return startNestedScroll(axes, type) || b;
    }

    public boolean onStartNestedScroll(View child, View target, int axes) {

        boolean b = super.onStartNestedScroll(child, target, axes);
        return startNestedScroll(axes) || b;
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

        // The outer parent gets the first chance to consume. The behaviors see the scroll only
        // when nothing was consumed vertically, and then with the remaining horizontal delta.
        dispatchNestedPreScroll(dx, dy, consumed, null, type);
        if (consumed[1] == 0) {
            int[] behaviorConsumed = new int[2];
            // Example: dx 10, dy 20 with the parent consuming (4, 0). The behaviors receive dx 6
            // and dy 20, and if they take (0, 20) the caller sees consumed (4, 20).
            super.onNestedPreScroll(target, dx - consumed[0], dy, behaviorConsumed, type);
            consumed[0] += behaviorConsumed[0];
            consumed[1] += behaviorConsumed[1];
        }
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Type 0 dispatches as the untyped call does.
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Behaviors react first. The parent then gets the target's original consumed and
        // unconsumed values, not adjusted by what the behaviors did.
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    public void onStopNestedScroll(View child, int type) {
        super.onStopNestedScroll(child, type);
        // Ends this view's own nested scroll with its parent once the inner scroll stops.
        stopNestedScroll(type);
    }

    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        boolean b = super.onNestedPreFling(target, velocityX, velocityY);
        // The dispatch sits left of || so the parent always sees the pre-fling; the result is true
        // if either side consumed it.
        return dispatchNestedPreFling(velocityX, velocityY) || b;
    }

    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {

        boolean b = super.onNestedFling(target, velocityX, velocityY, consumed);
        // The parent is always told about the fling; the result is true when the behaviors or the
        // parent consumed it.
        return dispatchNestedFling(velocityX, velocityY, consumed) || b;
    }

    public boolean startNestedScroll(int axes, int type) {

        // With nestedScroll set, the type is dropped and the inherited untyped start is used, so
        // touch and non-touch scrolls are not told apart.
        if(nestedScroll){
            return super.startNestedScroll(axes);
        }else return nestedScrollingChildHelper.startNestedScroll(axes, type);
    }

    public boolean startNestedScroll(int axes) {

        if(nestedScroll){
            return super.startNestedScroll(axes);
        }
        return nestedScrollingChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {

        if(nestedScroll){
            super.stopNestedScroll();
        }else
        nestedScrollingChildHelper.stopNestedScroll();
    }

    public void stopNestedScroll(int type) {

        // With nestedScroll set, the type is ignored and the inherited untyped stop is used.
        if(nestedScroll){
            super.stopNestedScroll();
        }else
        nestedScrollingChildHelper.stopNestedScroll(type);
    }

    public boolean dispatchNestedScroll(int dxConsumed,
                                                    int dyConsumed,
                                                    int dxUnconsumed,
                                                    int dyUnconsumed,
                                                    int[] offsetInWindow,
                                                    int type) {

        if(nestedScroll){
            // The inherited call takes no type, so the type matters only on the helper path.
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {

        if(nestedScroll){
            return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        }else
        return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        if(nestedScroll){
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }
        // The untyped pre-scroll maps to type 0 on the helper.
        return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow,0);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {

        if(nestedScroll){
            return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        }else
        return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {

        // Flings carry no type, so the flag only chooses between the inherited and helper paths.
        if(nestedScroll){
           return super.dispatchNestedPreFling(velocityX, velocityY);
        }else
        return nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {

        if(nestedScroll){
            return super.dispatchNestedFling(velocityX, velocityY, consumed);
        }else
        return nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
