/*
 * Lays out adapter items as full-width horizontal pages that wrap around, so moving past the last
 * item reaches the first. At most three children are laid out at a time (current, next and
 * previous), placed relative to one shared offset that scrolling keeps between minus one page
 * width and zero. scrollHorizontallyBy moves that offset and swaps the current position when a
 * page edge is crossed. The nested PagerSmoothScroller drives animated moves toward a target kept
 * in pendingPosition, and onScrollStateChanged finishes a half-moved page once dragging stops.
 * Only the current position is saved across instance state.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class CycleHorizontalPagerLayoutManager extends RecyclerView.LayoutManager{
    /**
     * When the current page's view implements this and the page is at rest, returning true keeps
     * the pager from moving for that delta.
     */
    public interface ScrollInterceptor {
        boolean consumesScroll(int delta);
    }

    /**
     * userInteraction is true when the change comes from scrollHorizontallyBy, and false when it
     * comes from clamping in layout or from scrollToPosition.
     */
    public interface PageChangeListener {
        void onPageChanged(int currentPage, boolean userInteraction);
    }

    private SavedState pendingState;
    /**
     * Integer.MIN_VALUE means no target; otherwise it is the page a smooth scroll is heading for,
     * which lets scrolling run on through pages in between.
     */
    private int pendingPosition;
    private int currentPosition;
    private SparseArray<View> childViews;
    /**
     * Left edge of the current page relative to the RecyclerView; e.g. -300 means 300 pixels of it
     * have slid out to the left and the next page shows from 700 when itemSize is 1000.
     */
    private int offset;
    /**
     * Taken from the RecyclerView width on each layout pass, so every page is one full width.
     */
    private int itemSize;

    /**
     * Direction of the last scroll, read by onScrollStateChanged to pick which page to settle on.
     */
    private boolean scrollingForward;
    /**
     * Makes the next layoutItems put the offset back to zero.
     */
    private boolean needsReset;

    private RecyclerView recyclerView;

    private PageChangeListener pageChangeListener;

    public CycleHorizontalPagerLayoutManager() {
        pendingState = null;
        pendingPosition = Integer.MIN_VALUE;
        currentPosition = 0;
        childViews = new SparseArray<View>();
        offset = 0;
        itemSize = 0;
        needsReset = false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept for its width in layoutItems and for settle scrolls; both need this call to have
        // happened first.
        recyclerView = view;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    private void setCurrentPosition(int position, boolean pageChangeEvent) {
        // The listener hears only real changes, not a repeat of the same position.
        if (currentPosition != position) {
            currentPosition = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPosition, pageChangeEvent);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // if there is a saved state, restore from the state
        if (pendingState != null) {
            // The restored position is applied on the next layout pass, where layoutItems then
            // clamps it against the current item count.
            currentPosition = pendingState.currentPosition;
            needsReset = true;
            pendingState = null;
        }

        // The target has been reached and the page is at rest, so the target is dropped.
        if (offset == 0 && pendingPosition == currentPosition) {
            pendingPosition = Integer.MIN_VALUE;
        }

        layoutItems(recycler, state);
    }

    private void layoutItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (currentPosition < 0) {
            // an attempt was made to scroll to a position less than zero
            setCurrentPosition(0, false);
        }

        if (currentPosition >= itemCount) {
            // the adapter item count reduced, reset the current position to within bounds
            setCurrentPosition(currentPosition % itemCount, false);
        }

        childViews.clear();

        final int childCount = getChildCount();
        if(childCount != 0) {
            // Each existing child is either recycled, if its item was removed or changed or the
            // view is invalid, or detached and indexed by adapter position so layoutItem can put
            // it back without rebinding.
            for (int i = childCount - 1; i >= 0; --i) {
                final View child = getChildAt(i);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                if (lp.isItemRemoved() || lp.isItemChanged() || lp.isViewInvalid()) {
                    removeAndRecycleView(child, recycler);
                } else {
                    childViews.put(lp.getViewAdapterPosition(), child);
                    detachView(child);
                }
            }
        }

        itemSize = recyclerView.getWidth();
        if (needsReset) {
            offset = 0;
            needsReset = false;
        }


        // layout the items
        if (itemCount == 1) {
            layoutItem(childViews, recycler, currentPosition, offset);
        } else if (itemCount == 2) {
            layoutItem(childViews, recycler, currentPosition, offset);
            int nextPosition = (currentPosition + 1) % itemCount;
            // With two items the other page goes on whichever side is showing: with itemSize 1000
            // and offset -300 it goes at 700; with a positive offset it goes one page to the left.
            int nextOffset = offset + (offset > 0 ? -1 : 1) * itemSize;
            layoutItem(childViews, recycler, nextPosition, nextOffset);
        } else {
            // Current page at offset, next one page right, previous one page left; with itemSize
            // 1000 and offset -300 they sit at -300, 700 and -1300.
            layoutItem(childViews, recycler, currentPosition, offset);
            int nextPosition = (currentPosition + 1) % itemCount;
            layoutItem(childViews, recycler, nextPosition, offset + itemSize);
            // Wraps to the last item when the current is 0, e.g. 0 of 5 gives 4.
            int prevPosition = ((currentPosition != 0 ? currentPosition : itemCount) - 1);
            layoutItem(childViews, recycler, prevPosition, offset - itemSize);
        }

        // recycle the views that were not laid out again
        for (int i = 0, cnt = childViews.size(); i < cnt; ++i) {
            // Whatever is still in the map was detached but not placed again this pass.
            recycler.recycleView(childViews.valueAt(i));
        }
    }

    private void layoutItem(SparseArray<View> views, RecyclerView.Recycler recycler, int position, int offset) {
        // Taking a reused view out of the map marks it as placed, so the sweep at the end of
        // layoutItems does not recycle it.
        View view = views.get(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            addView(view);
        } else {
            views.remove(position);
            attachView(view);
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
        lp.height = RecyclerView.LayoutParams.MATCH_PARENT;

        measureChildWithMargins(view, 0, 0);
        // Each page's left edge sits at the given offset and its top at the top padding.
        layoutDecorated(view, offset, getPaddingTop(), offset + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
    }

    @Override
    public boolean canScrollHorizontally() {
        return getItemCount() > 1;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int itemCount = state.getItemCount();
        if (itemCount <= 1) {
            return 0;
        }

        final boolean forward = dx > 0;
        scrollingForward = forward;

        // Checked before moving, so an inner view at rest gets the first claim on the drag.
        View currentView = findViewByPosition(currentPosition);
        if (currentView instanceof ScrollInterceptor) {
            ScrollInterceptor interceptor = (ScrollInterceptor) currentView;
            if (offset == 0 && interceptor.consumesScroll(dx)) {
                return 0;
            }
        }

        int distanceScrolled;
        if (forward) {
            // the scroller is moving forward (next pages)
            int scroll = Math.max(-dx, -itemSize - offset);
            offset += scroll;
            distanceScrolled = -scroll;

            // negative offset, which indicates the amount of the left view which has slid out of
            // view, has gone to one complete itemSize's worth - swap the next position
            // with the current position.
            if (offset == -itemSize) {
                int newCurrentPosition = (currentPosition + 1) % itemCount;

                // possibly prevent scrolling beyond the item we have been scrolling to
                if (pendingPosition != Integer.MIN_VALUE && pendingPosition != newCurrentPosition) {
                    // Heading for a farther target, the rest of the delta is applied to the new
                    // current page: in the example above offset becomes -150 and all 250 are
                    // reported as consumed.
                    offset = 0 - (scroll + dx);
                    distanceScrolled = dx;
                } else {
                    offset = 0;
                    pendingPosition = Integer.MIN_VALUE;
                }
                setCurrentPosition(newCurrentPosition, true);
            }

            layoutItems(recycler, state);

        } else {
            // the scroller is moving backwards (previous pages)
            int scroll = Math.min(-dx, 0 - offset);
            offset += scroll;
            distanceScrolled = -scroll;
            if (offset == 0) {
                int newCurrentPosition = ((currentPosition != 0 ? currentPosition : itemCount) - 1);
                // Back at the target page at rest, so the position does not change.
                if (pendingPosition == currentPosition) {
                    // swiping back to same page
                    pendingPosition = Integer.MIN_VALUE;
                } else {
                    if (pendingPosition == Integer.MIN_VALUE) {
                        // swiping backwards
                        offset = -itemSize;
                    } else {
                        // scrolling towards a pending target position
                        offset = -itemSize - (scroll + dx);
                        distanceScrolled = dx;
                    }

                    setCurrentPosition(newCurrentPosition, true);
                }

            }

            layoutItems(recycler, state);
        }
        // The amount actually consumed, which can be less than dx at a page edge.
        return distanceScrolled;
    }

    /**
     * Measures distances around the loop in the chosen direction, not by plain index difference,
     * and records its target in pendingPosition so scrollHorizontallyBy keeps going through pages
     * in between.
     */
    class PagerSmoothScroller extends LinearSmoothScroller {
        // 0: scrolling forward, 1: scrolling backward
        private int targetDirection;
        private int targetPosition;
        private int itemCount;

        public PagerSmoothScroller(Context context, int targetDirection, int targetPosition, int itemCount) {
            super(context);
            this.targetDirection = targetDirection;
            this.targetPosition = targetPosition;
            this.itemCount = itemCount;

            setTargetPosition(targetPosition);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            int distanceToTarget = 0;
            if (targetDirection == 0) {
                if (targetPosition < currentPosition) {
                    // Forward past the end wraps; e.g. target 1, current 4, 5 items, itemSize
                    // 1000, offset 0 gives (1+5-4)*1000 = 2000.
                    distanceToTarget = ((targetPosition + itemCount) - currentPosition) * itemSize + offset;
                } else {
                    distanceToTarget = (targetPosition - currentPosition) * itemSize + offset;
                }
            } else if (targetDirection == 1) {
                if (targetPosition < currentPosition) {
                    distanceToTarget = (targetPosition - currentPosition) * itemSize + offset;
                } else {
                    // Backward past the start wraps; e.g. target 3, current 1, 5 items gives
                    // (3-5-1)*1000 = -3000.
                    distanceToTarget = ((targetPosition - itemCount) - currentPosition) * itemSize + offset;
                }
            }

            if (distanceToTarget != 0) {
                pendingPosition = this.targetPosition;
            }

            return new PointF(distanceToTarget, 0);
        }

        @Override
        public int calculateDxToMakeVisible(View view, int snapPreference) {
            int distanceToTarget = 0;
            int position = CycleHorizontalPagerLayoutManager.this.getPosition(view);
            // With itemSize 1000 and offset -300: the current page gives 300, forward gives -700
            // for the next page at 700, and backward gives 1300 for the previous page at -1300.
            if (position == currentPosition) {
                distanceToTarget = -offset;
            } else if (targetDirection == 0) {
                distanceToTarget = -itemSize - offset;
            } else if (targetDirection == 1) {
                distanceToTarget = itemSize - offset;
            }

            if (distanceToTarget != 0) {
                pendingPosition = targetPosition;
            }
            return distanceToTarget;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Out-of-range positions are ignored here, while smoothScrollToPosition wraps them.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        setCurrentPosition(position, false);
        needsReset = true;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (state.getItemCount() <= 1) {
            return;
        }

        // Direction is chosen before wrapping, so itemCount itself counts as forward and becomes
        // 0, and -1 counts as backward and becomes the last item.
        int direction = position >= currentPosition ? 0 : 1;
        if (position < 0) {
            position += state.getItemCount();
        } else if (position >= state.getItemCount()) {
            position %= state.getItemCount();
        }

        PagerSmoothScroller scroller = new PagerSmoothScroller(recyclerView.getContext(), direction, position, state.getItemCount());
        startSmoothScroll(scroller);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return state.getItemCount() > 0 ? itemSize : 0;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        // e.g. itemSize 1000 gives 300 at offset -300 and 1000 at rest.
        return offset < 0 ?  -offset : itemSize - offset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        int itemCount = state.getItemCount();
        // One extra page is counted when there is more than one item; with 5 items and itemSize
        // 1000 the range is 6000.
        int totalItemCount = itemCount > 1 ? itemCount + 1: itemCount;
        return itemSize * totalItemCount;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // After a release with no animation running, a half-moved page is finished: forward to the
        // next position (itemCount wraps to 0 in smoothScrollToPosition) or back to the current
        // one.
        if (state != RecyclerView.SCROLL_STATE_DRAGGING && !isSmoothScrolling()) {
            if (offset < 0) {
                recyclerView.smoothScrollToPosition(scrollingForward ? currentPosition + 1 : currentPosition);
            } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                pendingPosition = Integer.MIN_VALUE;
            }
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Drops every child so no view from the old adapter is reused, and resets the offset on
        // the next layout.
        removeAllViews();
        needsReset = true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState();
        // The offset and any pending target are not saved, so a restored pager starts at rest.
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            // Applied in the next onLayoutChildren, after the item count is known.
            pendingState = (SavedState) state;
            requestLayout();
        }
    }

    /**
     * Parcels a single int, the current position, written and read in the same order.
     */
    static class SavedState implements Parcelable {
        int currentPosition;
        SavedState() {
        }
        private SavedState(Parcel parcel) {
            currentPosition = parcel.readInt();
        }
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(currentPosition);
        }
        @Override
        public String toString() {
            return "CycleHorizontalPagerLayoutManager.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " currentPosition=" + currentPosition + "}";
        }
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
