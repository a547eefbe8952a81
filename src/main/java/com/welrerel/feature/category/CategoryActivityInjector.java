/*
 * Static setters that store each dependency straight into CategoryActivity's fields, so those
 * fields must be visible within this package. No setter checks for null. A second call simply
 * overwrites the earlier value.
 */
package com.welrerel.feature.category;

import android.support.v7.widget.RecyclerView;

import dagger.Lazy;

import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.auth.SignInProvider;

public final class CategoryActivityInjector {
    public static void injectSchedulerFactory(CategoryActivity mainActivity, SchedulerFactory schedulerFactory) {
        mainActivity.schedulerFactory = schedulerFactory;
    }

    public static void injectSignInHelper(CategoryActivity categoryActivity, Lazy<SignInProvider> helper) {
        // Stores the Lazy wrapper itself, not a resolved SignInProvider; the provider is only
        // obtained when something calls get() on it.
        categoryActivity.signInHelper = helper;
    }

    public static void injectAdapter(CategoryActivity categoryActivity, CategoryAdapter adapter) {
        categoryActivity.adapter = adapter;
    }

    public static void injectLayoutManager(CategoryActivity categoryActivity, RecyclerView.LayoutManager layoutManager) {
        categoryActivity.layoutManager = layoutManager;
    }

}
