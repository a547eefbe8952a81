/*
 * Static setters that place injected dependencies into RelatedQuestionFragment fields. Each writes
 * exactly one field, so they may run in any order, and calling one twice keeps the last value.
 */
package com.welrerel.feature.questionpage.related;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class RelatedMembersInjector {

    public static void injectSchedulerFactory(RelatedQuestionFragment instance, SchedulerFactory schedulerFactory) {

        instance.schedulerFactory = schedulerFactory;
    }


    /**
     * The logger, image URL builder and data cache are stored as dagger.Lazy, so each is created
     * only when the fragment first calls get() on it.
     */
    public static void injectLogManager(RelatedQuestionFragment instance, dagger.Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }



    public static void injectBus(RelatedQuestionFragment instance, EventBus bus) {
        instance.bus = bus;
    }


    public static void injectImageUrlBuilder(RelatedQuestionFragment instance, dagger.Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }


    /**
     * The adapter and layout manager arrive already built, as do the scheduler factory and the
     * bus.
     */
    public static void injectAdapter(RelatedQuestionFragment instance, RelatedQuestionAdapter adapter) {
        instance.adapter = adapter;
    }




    public static void injectLayoutManager(RelatedQuestionFragment instance, BaseLinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }

    public static void injectDataCache(RelatedQuestionFragment instance, dagger.Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }
}
