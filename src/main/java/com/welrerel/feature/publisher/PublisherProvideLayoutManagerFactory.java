/*
 * Exposes PublisherModule.provideLayoutManager as a Dagger factory with no other inputs. get() is
 * the module call plus a null check.
 */
package com.welrerel.feature.publisher;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
    private final PublisherModule module;

    public PublisherProvideLayoutManagerFactory(PublisherModule module) {
        this.module = module;
    }

    @Override
    public RecyclerView.LayoutManager get() {
        // Each call asks the module again, so whether callers share one layout manager is the
        // module's choice, not this factory's.
        return Preconditions.checkNotNull(
                module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProvideLayoutManagerFactory create(PublisherModule module) {
        return new PublisherProvideLayoutManagerFactory(module);
    }
}
