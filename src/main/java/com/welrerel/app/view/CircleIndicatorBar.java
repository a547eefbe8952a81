/*
 * Draws a horizontal row of filled circles, one per page, centred in the view, with the circle at
 * the selected index in its own colour and optionally ringed by a stroke. Sizes and colours are
 * read from styled attributes once, at construction. setTotal asks for a new measure because the
 * width the view needs grows with the count, while setSelected only asks for a redraw. Nothing is
 * drawn when the total is below two.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welrerel.R;

public class CircleIndicatorBar extends View {
    private Paint paint;
    private int selected;
    private int total;

    private int radius;
    private int strokeWidth;
    private int selectedColor;
    private int strokeColor;
    private int unselectedColor;
    private int spacing;

    public CircleIndicatorBar(Context context) {
        super(context);

        initAttributes(context, null, 0);
    }

    public CircleIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    public CircleIndicatorBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Makes sure the framework calls draw for this view, since all of the output comes from
        // the draw override.
        setWillNotDraw(false);

        total = 0;
        // -1 matches no index in the 0..total-1 loop in draw, so no circle is selected until
        // setSelected is called.
        selected = -1;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicatorBar, defStyle, 0);
        // Only attributes actually set are visited, so any that are left out keep the field
        // default of zero; for example, a missing radius makes every circle zero-sized.
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // indices into R.styleable.CircleIndicatorBar
            switch (attr) {
                case 0:
                    strokeWidth = ta.getDimensionPixelSize(attr, 0);
                    break;
                case 1:
                    strokeColor = ta.getColor(attr, 0);
                    break;
                case 2:
                    unselectedColor = ta.getColor(attr, 0);
                    break;
                case 3:
                    spacing = ta.getDimensionPixelSize(attr, 0);
                    break;
                case 4:
                    radius = ta.getDimensionPixelSize(attr, 0);
                    break;
                case 5:
                    selectedColor = ta.getColor(attr, 0);
                    break;
            }
        }
        // The TypedArray is handed back here and must not be read after this call.
        ta.recycle();
    }

    public void setSelected(int selectedIndex) {
        // Any int is accepted; a value outside 0..total-1 just leaves every circle drawn
        // unselected.
        if (selected != selectedIndex) {
            selected = selectedIndex;
            invalidate();
        }
    }

    public void setTotal(int totalCount) {
        if (total != totalCount) {
            total = totalCount;
            // requestLayout rather than invalidate, because getSuggestedMinimumWidth depends on
            // total.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST caps the parent's limit at the content width, UNSPECIFIED takes the content
        // width, and EXACTLY keeps the size the parent gave.
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, getSuggestedMinimumWidth());
                break;
            case MeasureSpec.UNSPECIFIED:
                width = getSuggestedMinimumWidth();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                width = 0;
                break;
        }


        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, getSuggestedMinimumHeight());
                break;
            case MeasureSpec.UNSPECIFIED:
                height = getSuggestedMinimumHeight();
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                height = 0;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // Room for one stroke pair only, because only the selected circle grows by the stroke;
        // e.g. stroke 2, radius 5, total 3, spacing 4, no padding gives 4 + 30 + 8 = 42.
        return strokeWidth * 2 + radius * total * 2 + spacing * (total - 1) + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Tall enough for one stroked circle plus vertical padding.
        return (radius + strokeWidth) * 2 + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Returns the horizontal space the circle used: 2*radius, or 2*(radius+stroke) for a selected
     * circle with a stroke, whose centre is shifted right by the stroke so the ring starts at x.
     * The ring radius is radius + stroke/2 because a stroke straddles its path; with radius 5 and
     * stroke 2 it covers 5..7.
     */
    private int drawDot(Canvas canvas, float x, float y, boolean selected) {
        float cx = x + radius;
        float cy = y;
        int dotWidth = radius * 2;
        if (selected) {
            if (strokeWidth > 0) {
                dotWidth += 2 * strokeWidth;
                cx += strokeWidth;
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(cx, cy, radius + strokeWidth / 2f, paint);
            }
            paint.setColor(selectedColor);
        } else {
            paint.setColor(unselectedColor);
        }
        // The paint is shared and the stroke branch left it in STROKE style, so it is set back
        // before the fill.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, paint);
        return dotWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (total <= 1) {
            // don't draw an indicator if there are less than 2 pages
            return;
        }

        // Left edge that centres the row in the full width, with padding not subtracted; e.g.
        // width 100 and content 42 gives x = 29.
        float x = (getWidth() - 2 * strokeWidth - radius * total * 2 - spacing * (total - 1)) / 2f;
        float y = getHeight() / 2f;

        for (int i = 0; i < total; i++) {
            // Advances by the width drawDot reports, so the wider selected circle pushes the rest
            // along.
            x += drawDot(canvas, x, y, i == selected) + spacing;
        }
    }
}
