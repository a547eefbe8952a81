package com.welrerel.feature.answer;

import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class AnswerInjector {

    /**
     * Each injector only assigns a field. logManager and dataCache stay Lazy until their first
     * get(); the other values arrive already built.
     */
    public static void injectSchedulerFactory(AnswerFragment view, SchedulerFactory schedulerFactory) {
        view.schedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(AnswerFragment view, Lazy<EventLogger> logManager) {
        view.logManager = logManager;
    }

    public static void injectAnalytics(AnswerFragment view, EventBus bus) {
        view.bus = bus;
    }

    public static void injectCache(AnswerFragment view, Lazy<ContentCache> dataCache) {
        view.dataCache = dataCache;
    }

    public static void injectAdapter(AnswerFragment view, AnswerAdapter adapter) {
        view.adapter = adapter;
    }

    public static void injectLayoutManager(AnswerFragment view, LinearLayoutManager layoutManager) {
        view.layoutManager = layoutManager;
    }
}
