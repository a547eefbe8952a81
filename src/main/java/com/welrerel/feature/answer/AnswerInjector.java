/*
 * Static setters that write each injected dependency straight into a field of AnswerFragment. The
 * scheduler factory, event bus, adapter and layout manager are handed over as ready instances,
 * while the logger and content cache come as dagger Lazy wrappers that defer creation. Calls are
 * independent, and each overwrites any earlier value.
 */
package com.welrerel.feature.answer;

import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class AnswerInjector {

    public static void injectSchedulerFactory(AnswerFragment view, SchedulerFactory schedulerFactory) {
        view._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(AnswerFragment view, Lazy<EventLogger> logManager) {
        view._LogManager = logManager;
    }

    public static void injectBus(AnswerFragment view, EventBus bus) {
        view._Bus = bus;
    }

    public static void injectDataCache(AnswerFragment view, Lazy<ContentCache> dataCache) {
        view._DataCache = dataCache;
    }

    public static void injectAdapter(AnswerFragment view, AnswerAdapter adapter) {
        view._Adapter = adapter;
    }

    public static void injectLayoutManager(AnswerFragment view, LinearLayoutManager layoutManager) {
        view._LayoutManager = layoutManager;
    }
}
