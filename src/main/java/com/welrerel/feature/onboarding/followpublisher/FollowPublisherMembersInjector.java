/*
 * Fills the injectable fields of a FollowPublisherFragment by direct assignment, one static setter
 * per dependency, so those fields must stay visible within this package.
 */
package com.welrerel.feature.onboarding.followpublisher;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class FollowPublisherMembersInjector {
    /**
     * Each setter overwrites any earlier value and stores what it is given without a null check.
     */
    public static void injectSchedulerFactory(FollowPublisherFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /**
     * Only the Lazy wrapper is stored, so the EventLogger is not resolved until the fragment calls
     * get() on it.
     */
    public static void injectLogManager(FollowPublisherFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectBus(FollowPublisherFragment instance, EventBus bus) {
        instance.bus = bus;
    }

    /**
     * Fills avatarRequestOptions with a Lazy, so the RequestOptions lookup waits until first use.
     */
    public static void injectRequestOptions(FollowPublisherFragment instance, Lazy<RequestOptions> avatarRequestOptions) {
        instance.avatarRequestOptions = avatarRequestOptions;
    }

    public static void injectAdapter(FollowPublisherFragment instance, PublisherAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectLayoutManager(FollowPublisherFragment instance, RecyclerView.LayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }
}
