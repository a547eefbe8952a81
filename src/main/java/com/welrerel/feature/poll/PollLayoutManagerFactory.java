/*
 * Supplies a LinearLayoutManager from PollModule.provideLayoutManager, typed as the concrete class
 * rather than as the general RecyclerView layout manager.
 */
package com.welrerel.feature.poll;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollLayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final PollModule module;

    public PollLayoutManagerFactory(PollModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        // The module is asked again on each call, and a null from the module throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PollLayoutManagerFactory create(PollModule module) {
        return new PollLayoutManagerFactory(module);
    }

}
