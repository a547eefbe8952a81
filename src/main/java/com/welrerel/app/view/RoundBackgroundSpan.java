/*
 * Draws a run of text on a rounded-corner rectangle in its own text and background colours,
 * replacing the normal rendering. getSize and draw both use measureRange, so the width reserved
 * for the span equals the rectangle's width.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    private static int cornerRadius = 8;
    private int backgroundColor = 0;
    private int textColor = 0;

    /**
     * Both arguments are colour resource ids, resolved to colour values once here.
     */
    public RoundBackgroundSpan(Context context, int textColor, int backgroundColor) {
        this.backgroundColor  = context.getResources().getColor(backgroundColor);
        this.textColor = context.getResources().getColor(textColor);

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The rectangle covers the full line height and exactly the measured text width, with no
        // padding.
        RectF rect = new RectF(x, top, x + measureRange(paint, text, start, end), bottom);

        // Sets the shared paint's colour; the background is drawn first so the text lies on top.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so line height comes from the surrounding text.
        return Math.round(measureRange(paint, text, start, end));
    }

    private float measureRange(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
