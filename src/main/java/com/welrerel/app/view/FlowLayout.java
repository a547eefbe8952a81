/*
 * Arranges children left to right in wrapped lines, capped at a line count read from XML
 * attributes, with optional centering of each line. onMeasure walks the children in order and
 * measures each against the content area. It decides which line each child falls on, sets GONE on
 * any child past the last allowed line, and records each line's summed width in lineWidths.
 * onLayout then walks the visible children again, wrapping when a child would cross the right
 * padding edge and using lineWidths to center each line. lineWidths is written by measure and read
 * by layout, so layout relies on a measure pass having run with the current children.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrerel.R;

import java.util.Arrays;

public class FlowLayout extends FrameLayout {

    /**
     * Maximum number of lines. It stays 0 when the attribute is absent; lineWidths is then empty
     * and every child is set GONE during measure.
     */
    private int maxLines;
    /**
     * Gap in pixels placed before each child except one that starts a line, both when summing line
     * widths and when placing children.
     */
    private int horizontalSpacing;
    /**
     * Gap in pixels between consecutive lines, added once per line break in both passes.
     */
    private int verticalSpacing;

    /**
     * When true, onLayout shifts each line right by half of the content width the line leaves
     * unused.
     */
    private boolean centered;

    /**
     * Width of each line as summed by the last onMeasure, one slot per allowed line.
     */
    private int[] lineWidths;

    public FlowLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * getIndex yields only the attributes actually set in XML or the style, so any field not given
     * keeps its default. lineWidths is sized afterwards because its length depends on maxLines.
     */
    protected void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray styledAttr = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout,
                defStyleAttr, defStyleRes);
        for (int i = 0; i < styledAttr.getIndexCount(); i++) {
            int index = styledAttr.getIndex(i);
            switch ( index ) {
                case 0:
                    centered = styledAttr.getBoolean(index, false);
                    break;
                case 1:
                    horizontalSpacing = styledAttr.getDimensionPixelSize(index, 0);
                    break;
                case 2:
                    maxLines = styledAttr.getInteger(index, 0);
                    break;
                case 3:
                    verticalSpacing = styledAttr.getDimensionPixelSize(index, 0);
                    break;
                default:
                    break;
            }
        }
        styledAttr.recycle();

        // onMeasure indexes this array by line number, so its length is what bounds the line
        // count.
        lineWidths = new int[maxLines];
        invalidate();
        requestLayout();
    }

    /**
     * Builds a spec per axis from the layout params: WRAP_CONTENT caps the child at the parent's
     * content size, MATCH_PARENT forces that size, and an explicit dimension forces that
     * dimension. Child margins are not taken into account.
     */
    private void measureChildWithin(View child, int parentWidth, int parentHeight) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST);
        } else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
        }

        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);
        } else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Content area inside the padding; children are measured against it, and a line wraps when
        // its summed width would exceed drawingWidth.
        int drawingWidth = width - (getPaddingLeft() + getPaddingRight());
        int drawingHeight = height - (getPaddingTop() + getPaddingBottom());
        int maxWidth = 0;
        int totalHeight = 0;
        // Reset the line sizes for a new measure (and layout).
        Arrays.fill(lineWidths, 0);

        // firstItem is true only for the very first child overall, so that child gets no leading
        // gap. Later lines also start without a gap because the break branch stores the bare
        // width.
        boolean firstItem = true;
        int currentLine = 0;
        int currentRowHeight = 0;

        int count = getChildCount();
        for (int index = 0; index < count; index++) {

            View child = getChildAt(index);

            if (currentLine >= maxLines) {
                // Never show more lines than maxLines.
                child.setVisibility(GONE);
            } else {
                measureChildWithin(child, drawingWidth, drawingHeight);
                int widthWithSpacing = child.getMeasuredWidth();
                if (!firstItem) {
                    widthWithSpacing = widthWithSpacing + horizontalSpacing;
                }

                int projectedNewLineSize = lineWidths[currentLine] + widthWithSpacing;
                if (projectedNewLineSize > drawingWidth) {
                    // The current line is full: remember its width and start a new line with this child.
                    maxWidth = Math.max(maxWidth, lineWidths[currentLine]);
                    // The finished line's tallest child is added to the height before the line
                    // index moves on.
                    totalHeight += currentRowHeight;
                    // Moving onto a new line.
                    currentLine++;

                    if (currentLine < maxLines) {
                        // Show the child again in case an earlier measure pass hid it.
                        child.setVisibility(View.VISIBLE);
                        totalHeight += verticalSpacing;
                        // The new line starts with the bare child width, with no spacing.
                        lineWidths[currentLine] = child.getMeasuredWidth();
                        currentRowHeight = child.getMeasuredHeight();
                    } else {
                        // The child that would open a line past the limit is hidden; every later
                        // child is hidden by the check at the top of the loop without being
                        // measured.
                        child.setVisibility(GONE);
                    }
                } else {
                    // Show the child again in case an earlier measure pass hid it.
                    child.setVisibility(View.VISIBLE);
                    lineWidths[currentLine] += widthWithSpacing;
                    currentRowHeight = Math.max(currentRowHeight, child.getMeasuredHeight());
                }

                firstItem = false;
            }
        }

        // Closes the last open line. It is skipped when the loop ran past maxLines, because that
        // line's width and height were already counted in the break branch; with maxLines 0 both
        // totals stay 0.
        if (currentLine < maxLines) {
            totalHeight += currentRowHeight;
            maxWidth = Math.max(maxWidth, lineWidths[currentLine]);
        }

        // Resolve the final width and height against the measure spec modes.
        switch (widthSpecMode) {
            // AT_MOST shrinks to the widest line but never past the available width, UNSPECIFIED
            // takes the widest line, and EXACTLY keeps the given size.
            case MeasureSpec.AT_MOST:
                drawingWidth = Math.min(maxWidth, drawingWidth);
                break;
            case MeasureSpec.UNSPECIFIED:
                drawingWidth = maxWidth;
                break;
            default:
                break;
        }
        // Height follows the same rule with totalHeight, which includes the gaps between lines but
        // none after the last.
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                drawingHeight = Math.min(totalHeight, drawingHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                drawingHeight = totalHeight;
                break;
            default:
                break;
        }
        // Padding is added back so the measured size covers the whole view.
        width = drawingWidth + getPaddingLeft() + getPaddingRight();
        height = drawingHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int currentLine = 0;
        int childTop = getPaddingTop();

        int width = r - l;
        // Right edge a child may reach before it wraps, in the view's own coordinates.
        int horizontalMaxCenter = width - getPaddingRight();
        int horizontalMin = getPaddingLeft();
        int horizontalMax = width - getPaddingRight() - horizontalMin;
        // The first line's offset is computed up front; the length check keeps a zero-line layout
        // from indexing an empty array.
        int childLeft = getPaddingLeft() + ( centered && lineWidths.length > 0 ? ( horizontalMax - lineWidths[0] ) / 2 : 0 );

        int currentRowHeight = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {

            View child = getChildAt(index);

            // Children hidden by onMeasure or by other code take no space and do not move the
            // position.
            if ( child.getVisibility() == GONE ) {
                continue;
            }

            // Wraps when the child would cross the right padding edge; the new line's centering
            // offset comes from the width onMeasure recorded for that line.
            if (childLeft + child.getMeasuredWidth() > horizontalMaxCenter) {
                currentLine++;
                childLeft = getPaddingLeft() + ( centered ? ( horizontalMax - lineWidths[currentLine] ) / 2 : 0 );
                // The next line starts below the tallest child of the line just finished, plus the
                // vertical gap.
                childTop += currentRowHeight + verticalSpacing;
                currentRowHeight = 0;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            currentRowHeight = Math.max(currentRowHeight, child.getMeasuredHeight());
            // Spacing is added after every child; at a wrap it is dropped because childLeft is
            // reset.
            childLeft += child.getMeasuredWidth() + horizontalSpacing;
        }

    }
}
