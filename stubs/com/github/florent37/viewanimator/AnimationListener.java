// Stand-in for the ViewAnimator library (com.github.florent37:viewanimator, not served): its listener types.
package com.github.florent37.viewanimator;

import android.view.View;

public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }

    interface Update<V extends View> {
        void update(V view, float value);
    }
}
