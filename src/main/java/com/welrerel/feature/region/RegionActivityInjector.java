package com.welrerel.feature.region;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.auth.SignInProvider;

/**
 * Static setters for RegionActivity fields. Each only assigns, so a null argument leaves the field
 * null.
 */
public final class RegionActivityInjector {

    /** Injects the schedulerFactory to the field */
    public static void injectSchedulerFactory(RegionActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /** Injects the signInHelper to the field */
    public static void injectSignInHelper(RegionActivity instance, dagger.Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    /** Injects the adapter to the field */
    public static void injectAdapter(RegionActivity instance, RegionAdapter adapter) {
        instance._Adapter = adapter;
    }

    /** Injects the layoutManager to the field */
    public static void injectLayoutManager(RegionActivity instance, RecyclerView.LayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
