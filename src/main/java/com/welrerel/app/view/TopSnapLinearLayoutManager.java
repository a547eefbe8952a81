/*
 * Layout manager whose smooth scrolls end with the target item aligned to the list's start and run
 * at a custom pace. smoothScrollToPosition builds a fresh TopSnapScroller per request. The
 * scroller borrows the manager's scroll vector to pick its direction.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public class TopSnapLinearLayoutManager extends BaseLinearLayoutManager {

    public TopSnapLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnapScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class TopSnapScroller extends LinearSmoothScroller {

        TopSnapScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the outer manager, so the scroller follows its orientation.
            return TopSnapLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target with the top even when it is already partly visible.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel; at 480 dpi each pixel takes about 0.31 ms.
            return 150f / displayMetrics.densityDpi;
        }

    }
}
