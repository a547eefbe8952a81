// Stand-in for the ViewAnimator library (com.github.florent37:viewanimator, not served): a chain of view
// animations over android.animation. Each thenAnimate step starts when the one before it ends; andAnimate
// runs with the step it joins.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<List<AnimationBuilder>> steps = new ArrayList<>();
    /**
     * One start listener and one stop listener serve the whole chain, and a later call replaces an
     * earlier one. In the ViewAnimator library each thenAnimate step has its own listeners, so
     * onStop fires when that step ends.
     */
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(android.view.View... views) {
        return new ViewAnimator().thenAnimate(views);
    }

    AnimationBuilder thenAnimate(android.view.View... views) {
        steps.add(new ArrayList<AnimationBuilder>());
        return andAnimate(views);
    }

    AnimationBuilder andAnimate(android.view.View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        steps.get(steps.size() - 1).add(builder);
        return builder;
    }

    void onStart(AnimationListener.Start listener) {
        startListener = listener;
    }

    void onStop(AnimationListener.Stop listener) {
        stopListener = listener;
    }

    public ViewAnimator start() {
        List<Animator> sequence = new ArrayList<>();
        for (List<AnimationBuilder> step : steps) {
            AnimatorSet together = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            for (AnimationBuilder builder : step) animators.add(builder.createAnimatorSet());
            together.playTogether(animators);
            sequence.add(together);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(sequence);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) animatorSet.cancel();
    }
}
