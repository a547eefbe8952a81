package com.welrerel.mvp;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The two factories of a presenter fragment ({@link PresenterFragment} calls them from onCreate, after onAttach),
 * declared here in Java so that a screen may take the context either as Context or as Context?: the screens are
 * written both ways.
 */
public abstract class FragmentFactories<P, S> extends Fragment {

    public abstract S createViewState(Context context);

    public abstract P createPresenter(Context context);
}
