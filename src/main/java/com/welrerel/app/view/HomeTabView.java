/*
 * Shows its direct children side by side as a tab bar and keeps only the selected tab checked.
 * Each Checkable child is recorded and given a click listener when it is added. Clicks and
 * setCurrentTab both route to selectTab, which unchecks the other recorded tabs, checks the chosen
 * one and reports through the listener. The current tab is tracked by view id, and onMeasure
 * splits the width evenly so onLayout can place the children one after another.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends FrameLayout {


    /*==================   Listener  ===============================*/

    public interface OnCurrentTabChangedListener {
        /**
         * Called when the chosen tab's id differs from the previous one, for clicks and
         * setCurrentTab alike.
         */
        void onTabSelected(int tabId);
        /**
         * Called only when a click lands on the tab that is already current.
         */
        void onTabReselected(int tabId);
    }

    /*==================   Instance  ===============================*/

    private List<Checkable> checkables = new ArrayList<>();
    /**
     * Id of the selected tab. It starts at 0, so the first selection of any tab with a nonzero id
     * counts as a change.
     */
    private int currentTab = 0;
    private OnCurrentTabChangedListener listener;

    /*==================   Constructor  ===============================*/

    public HomeTabView(Context context) {
        super(context);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*==================   Event handle  ===============================*/

    public void setOnCurrentTabChangedListener( OnCurrentTabChangedListener listener ) {
        this.listener = listener;
    }

    /**
     * findViewById searches the whole subtree, so the id may match a nested view. A missing id or
     * a view that is not Checkable is ignored. Because isClick is false, selecting the current tab
     * again notifies nothing.
     */
    public void setCurrentTab( int tabId ) {
        View view = findViewById(tabId);
        if ( view instanceof Checkable ) {
            selectTab( (Checkable) view, false );
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void selectTab( Checkable checkable, boolean isClick ) {

        // Only children recorded by onViewAdded are unchecked.
        for ( Checkable check : checkables ) {
            if ( check != checkable ) {
                check.setChecked( false );
            }
        }
        checkable.setChecked( true );

        int tabId = ((View) checkable).getId();
        // Tabs are compared by id, not by view, so two tabs sharing an id count as the same tab.
        if ( currentTab != tabId ) {

            currentTab = tabId;
            if ( listener != null ) {
                listener.onTabSelected( currentTab );
            }

        } else if ( listener != null && isClick ) {
            listener.onTabReselected( currentTab );
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // onViewAdded is called for direct children, so only those become clickable tabs.
        if ( child instanceof Checkable ) {

            checkables.add( (Checkable) child );
            // Replaces any click listener the child already had.
            child.setOnClickListener(v -> onTabClicked(v));
        }
    }
    private void onTabClicked( View view ) {
        selectTab( (Checkable) view, true );
    }
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        if ( child instanceof Checkable ) {

            // The click listener is cleared so a removed tab no longer drives selection.
            checkables.remove( child );
            child.setOnClickListener( null );
        }
    }

    /*==================   Vẽ view  ===============================*/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sizes are taken from the specs whatever their mode.
        int measuredWidth = MeasureSpec.getSize( widthMeasureSpec );
        int measuredHeight = MeasureSpec.getSize( heightMeasureSpec );

        int count = getChildCount();
        if ( count > 0 ) {

            // Example: width 100 with 3 children gives 33 and 33, and 100 - 2 * 33 = 34 for the
            // last child, so the widths fill the bar exactly.
            int childWidthSpec = (measuredWidth / count);
            for ( int index = 0; index< count; index++ ) {

                View child = getChildAt( index );
                if ( index < count - 1 ) {
                    child.measure(MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                } else {
                    child.measure(MeasureSpec.makeMeasureSpec(measuredWidth - (count - 1) * childWidthSpec, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                }
            }

        }

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        int left = 0;
        for ( int index =0; index< count; index++ ) {

            View child = getChildAt( index );
            // Children are placed from the top-left corner, ignoring padding, each directly after
            // the previous one.
            child.layout( left, 0, left + child.getMeasuredWidth(), 0 + child.getMeasuredHeight() );
            left += child.getMeasuredWidth();
        }
    }
}
