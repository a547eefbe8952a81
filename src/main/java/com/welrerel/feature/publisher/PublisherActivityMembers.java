/*
 * Injects a PublisherActivity by writing straight into its fields, one static setter per field, so
 * those fields cannot be private. The setters are independent, can run in any order, and store the
 * given value as is.
 */
package com.welrerel.feature.publisher;

import android.support.v7.widget.RecyclerView;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class PublisherActivityMembers {

    public static void setSchedulerFactory(PublisherActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /**
     * The activity receives the Lazy wrapper itself rather than a resolved SignInProvider.
     */
    public static void setSignInHelper(PublisherActivity instance, Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void setAdapter(PublisherActivity instance, PublisherAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void setLayoutManager(PublisherActivity instance, RecyclerView.LayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
