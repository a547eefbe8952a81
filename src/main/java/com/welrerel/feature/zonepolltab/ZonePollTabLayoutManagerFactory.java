/*
 * Supplies the poll tab's BaseLinearLayoutManager from the module's createLayoutManager, which
 * takes no inputs.
 */
package com.welrerel.feature.zonepolltab;

import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;

public final class ZonePollTabLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
    private final PollModule module;

    @Override
    public BaseLinearLayoutManager get() {
        return provide();
    }
    public ZonePollTabLayoutManagerFactory(PollModule module) {
        this.module = module;
    }
    public BaseLinearLayoutManager provide() {
        // Nothing is cached here: each get() asks the module again, and a null result throws
        // NullPointerException with this message.
        return checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZonePollTabLayoutManagerFactory create(PollModule module) {
        return new ZonePollTabLayoutManagerFactory(module);
    }
}
