/*
 * Supplies the history list's layout manager by calling HistoryModule on each get(). Nothing is
 * kept between calls, and a NullPointerException is thrown if the module returns null.
 */
package com.welrerel.feature.userhistory;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HistoryLayoutManagerFactory
        implements Factory<BaseLinearLayoutManager> {
    private final HistoryModule module;

    public HistoryLayoutManagerFactory(HistoryModule historyModule) {
        module = historyModule;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        // The module method takes no arguments, so whatever the layout manager needs comes from
        // the module itself.
        return Preconditions.checkNotNull(module.provideHistoryLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryLayoutManagerFactory create(HistoryModule historyModule) {
        return new HistoryLayoutManagerFactory(historyModule);
    }
}
