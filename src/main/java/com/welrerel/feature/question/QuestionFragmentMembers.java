/*
 * Injects a QuestionFragment by assigning each dependency straight into its package-visible
 * fields, one static setter per field, in any order. The scheduler factory, bus, adapter and
 * layout manager arrive resolved. The logger, content cache and placeholder avatar arrive as Lazy
 * wrappers, obtained only when the fragment calls get() on them.
 */
package com.welrerel.feature.question;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class QuestionFragmentMembers {

    public static void setSchedulerFactory(QuestionFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void setLogManager(QuestionFragment instance, Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }

    public static void setBus(QuestionFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void setDataCache(QuestionFragment instance, Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void setAdapter(QuestionFragment instance, QuestionAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void setPlaceholderAvatar(QuestionFragment instance, Lazy<Drawable> placeholderAvatar) {
        instance._PlaceholderAvatar = placeholderAvatar;
    }

    /**
     * This field takes a LinearLayoutManager, the type QuestionProvideLayoutManagerFactory
     * returns, not the general RecyclerView.LayoutManager used for publishers.
     */
    public static void setLayoutManager(QuestionFragment instance, LinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
