/*
 * Lays children out in a fixed number of equal-width columns, filling rows left to right, with
 * each row as tall as its tallest child. onMeasure forces every child to its column width with an
 * unconstrained height and sums the row heights. onLayout then places the children from those
 * measured sizes, starting a new row after the last column. A positive column count must be set
 * through setColumnCount before the first measure, since both passes divide by it.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GridLayout extends FrameLayout
{

    /**
     * Stays 0 until setColumnCount runs; at 0 the division and modulo in both passes throw
     * ArithmeticException.
     */
    private int columnCount;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    public GridLayout(Context context)
    {
        super( context );
    }

    public GridLayout(Context context, AttributeSet attrs)
    {
        super( context, attrs );
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super( context, attrs, defStyleAttr );
    }

    /**
     * Only colCount is stored; rowCount has no effect, and the number of rows follows from the
     * number of children.
     */
    public void setColumnCount(int rowCount, int colCount)
    {
        this.columnCount = colCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Only the spec's size is used, so the view takes the full offered width whatever the
        // mode.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // Example: width 100, 3 columns, gap 5 gives colWidth (100 - 10) / 3 = 30 and lastColWidth
        // 100 - 35 * 2 = 30. With gap 0, colWidth is 33 and the last column absorbs the remainder,
        // 34.
        int colWidth = (width - verticalSpacing * (columnCount - 1)) / columnCount;
        int lastColWidth = width - (verticalSpacing + colWidth) * (columnCount - 1);

        int totalH = 0;
        int currentMaxH = 0;

        int count = getChildCount();

        for ( int index = 0; index < count; index++ ) {

            int col = index % columnCount;
            int w = (col == columnCount - 1 ? lastColWidth : colWidth);
            int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY );
            // Height is left unconstrained so each child reports its natural height for the row.
            int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            View child = getChildAt( index );
            child.measure(widthMeasureSpec2, heightMeasureSpec2);

            currentMaxH = Math.max(currentMaxH, child.getMeasuredHeight());

            // A row ends at the last column or at the last child, so a partly filled final row is
            // still counted.
            if (col == columnCount - 1 || index == count-1 ) {
                totalH += currentMaxH + horizontalSpacing;
                currentMaxH = 0;
            }
        }

        // Removes the gap that was added after the final row.
        int height = totalH - horizontalSpacing;

        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int currentMaxH = 0;

        int count = getChildCount();

        for ( int index = 0; index < count; index++ ) {

            int col = index % columnCount;
            View child = getChildAt( index );
            // Positions come from the measured widths of the children already placed in the row;
            // no column offset is recomputed here.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            currentMaxH = Math.max(currentMaxH, child.getMeasuredHeight());

            // After the last column, x returns to the left padding and y moves down by the row's
            // tallest child plus the gap.
            if (col == columnCount - 1) {
                childLeft = getPaddingLeft();
                childTop += currentMaxH + verticalSpacing;
                currentMaxH = 0;
            } else {
                childLeft += child.getMeasuredWidth() + horizontalSpacing;
            }
        }
    }
}
