/*
 * Supplies a BaseLinearLayoutManager by calling the module's no-argument provideLayoutManager() on
 * every get() or provide(). Nothing is cached here, so a caller asking twice gets whatever the
 * module returns each time. A null result throws NullPointerException with the message shown.
 */
package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneContentTabLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
    private final ZoneContentTabModule module;

    @Override public BaseLinearLayoutManager get() {
        return provide();
    }

    public ZoneContentTabLayoutManagerFactory(ZoneContentTabModule module) {
        this.module = module;
    }

    public BaseLinearLayoutManager provide() {
        return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabLayoutManagerFactory create(ZoneContentTabModule module) {
        return new ZoneContentTabLayoutManagerFactory(module);
    }
}
