/*
 * A view that hosts one animatable progress drawable, either circular or linear, and passes
 * drawing, sizing, drawable state and the progress, stroke and mode settings on to it. Every
 * constructor calls applyAttributes, which reads the styled attributes, builds or restyles the
 * drawable and then applies any progress values, so the drawable exists before any getter or
 * setter runs. The circular flag decides which drawable class the accessors cast to, so it has to
 * match the drawable that was actually built. When autoStart is set, attaching, detaching and
 * visibility changes start and stop the drawable's animation.
 */
package com.welrerel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.welrerel.R;
import com.welrerel.app.drawable.CircularProgressDrawable;
import com.welrerel.app.drawable.LinearProgressDrawable;

public class ProgressView extends View {

    public ProgressView(Context context) {
        super(context);
        applyAttributes(context, null, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Style resource last applied to the drawable. A style attribute of 0 is replaced by the
     * default style for the current shape.
     */
    private int styleRes;
    private boolean autoStart = false;
    private boolean circular = true;
    /**
     * Fixed drawable size in pixels, taken from attributes. Unless both values are positive,
     * onSizeChanged makes the drawable fill the whole view.
     */
    private int width = -1, height = -1;

    /**
     * May run more than once on the same view. It keeps the existing drawable when its class still
     * matches circular and only restyles it. Otherwise it replaces the drawable and carries over
     * an animation that was running.
     */
    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A View with no background skips onDraw by default. Clearing this flag lets onDraw paint
        // the progress drawable.
        setWillNotDraw(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView, defStyleAttr, defStyleRes);
        final int indexCount = a.getIndexCount();
        int style = 0;
        // -1 means the attribute was absent, so the steps below only change the drawable's mode
        // and progress for attributes that were actually given.
        int progressMode = -1;
        float progress = -1, secondaryProgress = -1;
        // attribute indices within R.styleable.ProgressView
        for (int i = 0; i < indexCount; ++i) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                autoStart = a.getBoolean(attr, false);
            } else if (attr == 1) {
                circular = a.getBoolean(attr, true);
            } else if (attr == 5) {
                style = a.getResourceId(attr, 0);
            } else if (attr == 4) {
                progressMode = a.getInteger(attr, 0);
            } else if (attr == 3) {
                progress = a.getFloat(attr, 0);
            } else if (attr == 6) {
                secondaryProgress = a.getFloat(attr, 0);
            } else if (attr == 7) {
                // A present width or height of 0 also counts as no fixed size, because
                // onSizeChanged needs both values to be above zero.
                width = a.getDimensionPixelSize(attr, 0);
            } else if (attr == 2) {
                height = a.getDimensionPixelSize(attr, 0);
            }
        }
        // The TypedArray is recycled once every value has been copied into locals or fields; it is
        // not read after this.
        a.recycle();

        boolean running = false;
        if (needsNewDrawable(circular)) {
            styleRes = style;
            // With no style attribute, the default drawable style for the chosen shape is used.
            if (styleRes == 0) {
                styleRes = circular ? R.style.CircularProgressDrawable : R.style.LinearProgressDrawable;
            }
            // Remember whether the old drawable was animating, so the new one can be started at
            // the end of this method.
            if (drawable != null && ((Animatable) drawable).isRunning()) {
                running = true;
            }
            if (drawable != null) {
                // Detach the old drawable so its invalidations no longer reach this view.
                drawable.setCallback(null);
            }
            drawable = circular ? (new CircularProgressDrawable.Builder(context, styleRes)).build() : (new LinearProgressDrawable.Builder(context, styleRes)).build();
            // The view has to be the callback for invalidations and scheduled frames to arrive.
            // verifyDrawable accepts this same drawable.
            drawable.setCallback(this);

        } else if (style != styleRes) {
            // Same shape: restyle the existing drawable in place when the style differs from the
            // one last applied.
            styleRes = style;
            if (drawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) drawable).applyStyle(context, styleRes);
            } else {
                ((LinearProgressDrawable) drawable).applyStyle(context, styleRes);
            }
        }

        // Mode and progress are applied after the drawable is settled, so they land on the new or
        // restyled instance.
        if (progressMode >= 0) {
            if (drawable instanceof CircularProgressDrawable) {
                ((CircularProgressDrawable) drawable).setProgressMode(progressMode);
            } else {
                ((LinearProgressDrawable) drawable).setProgressMode(progressMode);
            }
        }

        if (progress >= 0) {
            setProgress(progress);
        }

        if (secondaryProgress >= 0) {
            setSecondaryProgress(secondaryProgress);
        }

        // Only a drawable that was already running is restarted here. autoStart is handled by the
        // attach and visibility callbacks.
        if (running) {
            start();
        }
    }

    /**
     * True when there is no drawable yet or its class does not match the requested shape.
     */
    private boolean needsNewDrawable(boolean circularExpected) {
        if (drawable == null)
            return true;
        if (circularExpected) {
            return !(drawable instanceof CircularProgressDrawable);
        } else {
            return !(drawable instanceof LinearProgressDrawable);
        }
    }

    /**
     * Set in applyAttributes during construction. The drawing and state overrides use it without a
     * null check.
     */
    private Drawable drawable;

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires for changes in ancestors. Only this view's own visibility
        // drives the animation.
        if (changedView != this)
            return;

        if (this.autoStart) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stop();
            } else {
                start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if the view is visible when attached. Later changes go through
        // onVisibilityChanged.
        if (getVisibility() == VISIBLE) {
            if (this.autoStart) {
                start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.autoStart) {
            // Stopped before the superclass detaches, pairing with the start in
            // onAttachedToWindow.
            stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The progress drawable is not this view's background, so this view's state, such as
        // pressed or enabled, is passed to it here.
        drawable.setState(getDrawableState());
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the hosted drawable lets its invalidate and scheduling requests be honoured by
        // this view.
        return super.verifyDrawable(who) || (who == drawable);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        drawable.jumpToCurrentState();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Centres a fixed-size drawable. For example, 48x48 in a 100x60 view gives offsets 26 and
        // 6 and bounds 26,6 to 74,54. In a smaller view the offsets go negative and the drawable
        // overflows evenly on each side.
        if (width > 0 && height > 0) {
            int xOffset = (w - width) / 2;
            int yOffset = (h - height) / 2;
            drawable.setBounds(xOffset, yOffset, width + xOffset, height + yOffset);

        } else {
            drawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    /**
     * The cast follows circular, not the drawable's class. applyAttributes keeps the two in step.
     */
    public int getProgressMode() {
        if (circular) {
            return ((CircularProgressDrawable) drawable).getProgressMode();
        } else {
            return ((LinearProgressDrawable) drawable).getProgressMode();
        }
    }

    public void setStrokeCap(Paint.Cap cap) {
        // Stroke cap is only supported by the linear drawable. For the circular one the call does
        // nothing.
        if (circular)
            return;
        ((LinearProgressDrawable) drawable).setStrokeCap(cap);
    }

    public void setStrokeSize(int sizePx) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setStrokeSize(sizePx);
        } else {
            ((LinearProgressDrawable) drawable).setStrokeSize(sizePx);
        }
    }

    public int getStrokeColor() {
        return circular ? ((CircularProgressDrawable) drawable).getStrokeColor() : ((LinearProgressDrawable) drawable).getStrokeColor();
    }

    public void setStrokeColor(int color) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setStrokeColor(color);
        } else {
            ((LinearProgressDrawable) drawable).setStrokeColor(color);
        }
    }

    public void setStrokeSecondaryColor(int color) {
        // Only the linear drawable has a secondary stroke color. For the circular one the call
        // does nothing.
        if (circular)
            return;
        ((LinearProgressDrawable) drawable).setStrokeSecondaryColor(color);
    }

    public void setProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setProgress(progress);
        } else {
            ((LinearProgressDrawable) drawable).setProgress(progress);
        }
    }

    public float getProgress() {
        return circular ? ((CircularProgressDrawable) drawable).getProgress() : ((LinearProgressDrawable) drawable).getProgress();
    }

    public void setSecondaryProgress(float progress) {
        if (circular) {
            ((CircularProgressDrawable) drawable).setSecondaryProgress(progress);
        } else {
            ((LinearProgressDrawable) drawable).setSecondaryProgress(progress);
        }
    }

    public float getSecondaryProgress() {
        return circular ? ((CircularProgressDrawable) drawable).getSecondaryProgress() : ((LinearProgressDrawable) drawable).getSecondaryProgress();
    }

    public void start() {
        // Guards calls made before applyAttributes has created the drawable.
        if (drawable != null)
            ((Animatable) drawable).start();
    }

    public void stop() {
        if (drawable != null)
            ((Animatable) drawable).stop();
    }
}
