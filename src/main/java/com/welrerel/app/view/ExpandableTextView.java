/*
 * Shows a text cut to a few lines with a resource suffix in the link color when it runs long, and
 * switches between that collapsed form and the full text on click. setContent or applyText lays
 * the text out once to decide whether cutting is needed, and stores both forms. toggle then
 * measures both heights once and calls expand or collapse. With animation on, a ValueAnimator
 * drives the view height between the two measured heights. The animating flag blocks a second run
 * until the first ends, and running animators are kept in a list so detaching can cancel them.
 */
package com.welrerel.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.welrerel.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTextView extends AppCompatTextView {

  private int defaultMaxLines = 2;
  private int grayColor;
  private int accentColor;
  private int maxLines;
  /**
   * Lines allowed beyond maxLines before cutting, so text of up to maxLines + extraLines lines is
   * shown whole.
   */
  private int extraLines = 2;
  private final float lineSpacingExtra;
  private SpannableStringBuilder fullText;
  private SpannableString collapsedText;
  private int collapsedHeight;
  private int expandedHeight;
  private int linkColor;
  /**
   * True while the full text is shown; also set for text short enough to need no collapsed form.
   */
  private boolean expanded = false;
  private Interpolator interpolator = new AccelerateDecelerateInterpolator();
  private long duration = 200;
  private boolean animating = false;
  /**
   * Set once toggle has measured collapsedHeight and expandedHeight; later toggles reuse those
   * cached values.
   */
  private boolean measured = false;
  private float endAlpha = 0.65f;
  /**
   * Running animators, each removed in its own end callback and all cancelled together on detach.
   */
  private List<Animator> animators = new ArrayList<>();
  private final boolean animated;
  private ViewInteractListener listener;

  public void setOnViewInteract(ViewInteractListener listener) {
    this.listener = listener;
  }

  public interface ViewInteractListener {
    void onExpandStart();

    void onCollapsed();

    void onEmpty();
  }

  public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Line spacing is read from the platform attribute in its own TypedArray and later fed to the
    // StaticLayouts in toggle, so measured heights use the same spacing; both arrays are recycled
    // in the finally block even if a read throws.
    TypedArray a = context.obtainStyledAttributes(attrs,
        new int[]{android.R.attr.lineSpacingExtra});
    TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView, 0, defStyleAttr);
    try {
      lineSpacingExtra = a.getDimension(0, 0);
      linkColor = b.getColor(4, ContextCompat.getColor(context, R.color.colorAccent));
      grayColor = b.getColor(2, ContextCompat.getColor(context, R.color.gray));
      accentColor = b.getColor(3, ContextCompat.getColor(context, R.color.colorAccent));
      // Falls back to defaultMaxLines, 2, when the attribute is unset.
      maxLines = b.getInt(1, defaultMaxLines);
      animated = b.getBoolean(0, true);
    } finally {
      a.recycle();
      b.recycle();
    }
  }

  public ExpandableTextView(Context context) {
    this(context, null);
  }

  public ExpandableTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The click listener is attached only after XML inflation, so a view built in code does not
    // toggle on click unless toggle is called directly.
    setOnClickListener(this::onViewClicked);
  }

  private void onViewClicked(View view) {
    toggle();
  }

  private String text;
  private int textWidth;

  /**
   * Null leaves the view unchanged, and an empty string hides the view and reports onEmpty. A
   * string of only spaces passes both checks and is trimmed to empty before layout.
   */
  public void setContent(int width, String s) {
    if (s == null) {
      return;
    }
    if (TextUtils.isEmpty(s)) {
      setVisibility(View.GONE);
      if (listener != null) listener.onEmpty();
      return;
    }
    text = s;
    textWidth = width;
    SpannableString span = new SpannableString(s.trim());
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(span);
    applyText(builder, width);
  }


  /**
   * New limits and color take effect the next time applyText lays out text; the text already shown
   * is not laid out again here.
   */
  public void setLineLimits(int linkColor, int maxLines, int extraLines) {
    this.linkColor = linkColor;
    this.maxLines = maxLines;
    this.extraLines = extraLines;
  }

  public void applyText(SpannableStringBuilder text, int width) {
    if (text == null) return;
    // Returns early when the builder equals the stored fullText, so repeated calls do not redo the
    // layout.
    if (text.equals(fullText)) return;
    fullText = text;
    // The ellipsizer gets the width minus horizontal padding, which is the room the text actually
    // has.
    TextEllipsizer ellipsizer = TextEllipsizer.create(
        text.toString(), width - getPaddingLeft() - getPaddingRight(), getPaint()
    );
    // Example with maxLines 2 and extraLines 2: a 4-line text is shown whole with no collapsed
    // form, so toggle does nothing, while a 5-line text is cut to 2 lines plus the suffix.
    if (ellipsizer.getLineCount() <= maxLines + extraLines) {
      collapsedText = null;
      setText(text);
      expanded = true;
    } else {
      collapsedText = ellipsizer.ellipsizeWithSuffix(linkColor, getContext().getString(R.string.lbViewMore), maxLines);
      setText(collapsedText);
      expanded = false;
    }
    // LinkMovementMethod lets clickable spans inside the text receive taps.
    setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void toggle() {
    // Only text that was cut has anything to toggle.
    if (TextUtils.isEmpty(collapsedText)) return;
    if (!measured) {
      if (TextUtils.isEmpty(collapsedText) || TextUtils.isEmpty(fullText)) return;
      // Heights are measured with StaticLayout at the current width, so the view must already be
      // laid out. Vertical padding is added because setHeight sets the whole view height, and both
      // layouts use the same 1.1 spacing multiplier.
      StaticLayout collapsedLayout = new StaticLayout(collapsedText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.1f, lineSpacingExtra, true);
      collapsedHeight = collapsedLayout.getHeight() + getPaddingTop() + getPaddingBottom();
      fullText.setSpan(new ForegroundColorSpan(linkColor), fullText.length() - "".length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      StaticLayout expandedLayout = new StaticLayout(fullText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.1f, lineSpacingExtra, true);
      expandedHeight = expandedLayout.getHeight() + getPaddingTop() + getPaddingBottom();
      measured = true;
    }
    if (expanded) {
      collapse();
    } else {
      expand();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    cancelAnimations();
    super.onDetachedFromWindow();
  }

  private void cancelAnimations() {
    // Loops over a copy because cancel runs onAnimationEnd, which removes the animator from the
    // list being looped.
    for (Animator animator : new ArrayList<>(animators)) {
      animator.cancel();
    }
    animators.clear();
  }

  @Override
  public void scrollTo(int x, int y) {
    // disable scrolling
  }

  public void expand() {
    // Without animation only the text changes: the height is not set and no listener is told.
    if (!animated) {
      setText(fullText);
      expanded = true;
      return;
    }
    if (animating) return;
    animating = true;

    // The full text is set before growing, so it is revealed as the height rises from the current
    // height to expandedHeight.
    setText(fullText);

    PropertyValuesHolder phHeight = PropertyValuesHolder.ofInt("property_height", getHeight(), expandedHeight);
    PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat("property_alpha", 0, endAlpha);

    ValueAnimator valueAnimator = new ValueAnimator();
    valueAnimator.setValues(phHeight, phAlpha);
    valueAnimator.addUpdateListener(this::onExpandFrame);
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        // onExpandStart fires only on the animated path.
        if (listener != null) listener.onExpandStart();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Also reached when the animator is cancelled, so the flags are reset even if the view
        // detaches mid-animation.
        expanded = true;
        animating = false;
        animators.remove((valueAnimator));
      }
    });
    valueAnimator.setInterpolator(interpolator);
    valueAnimator.setDuration(duration).start();
    animators.add(valueAnimator);
  }

  private void onExpandFrame(ValueAnimator valueAnimator) {
    // Each frame pins the view height to the animated value; setHeight sets both the minimum and
    // maximum height.
    int animatedValue = (int) valueAnimator.getAnimatedValue("property_height");
    setHeight(animatedValue);
  }

  public void collapse() {
    if (!animated) {
      setText(collapsedText);
      expanded = false;
      return;
    }
    if (animating) return;
    animating = true;

    // The full text stays in place while the height shrinks to collapsedHeight; the cut text
    // replaces it only when the animation ends.
    PropertyValuesHolder phHeight = PropertyValuesHolder.ofInt("property_height", getHeight(), collapsedHeight);
    PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat("property_alpha", endAlpha, 0.0f);

    ValueAnimator valueAnimator = new ValueAnimator();
    valueAnimator.setValues(phHeight, phAlpha);
    valueAnimator.addUpdateListener(this::onCollapseFrame);
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        expanded = false;
        animating = false;
        ExpandableTextView.this.scrollTo(0, 0);
        setText(collapsedText);
        animators.remove((valueAnimator));
        // onCollapsed fires only after an animated collapse, including one ended by cancel.
        if (listener != null) listener.onCollapsed();
      }

    });
    valueAnimator.setInterpolator(interpolator);
    valueAnimator.setDuration(duration).start();
    animators.add(valueAnimator);
  }

  private void onCollapseFrame(ValueAnimator valueAnimator) {
    int animatedValue = (int) valueAnimator.getAnimatedValue("property_height");
    setHeight(animatedValue);
  }
}
