/*
 * Supplies a LinearLayoutManager from CommentActivityModule.provideLayoutManager on each get(),
 * with no caching, and rejects a null result with NullPointerException.
 */
package com.welrerel.feature.comment;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommentLayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final CommentActivityModule module;

    @Override
    public LinearLayoutManager get() {
        return provide();
    }

    public CommentLayoutManagerFactory(CommentActivityModule module) {
        this.module = module;
    }

    /**
     * get() and provide() share this body, so every request reaches the module and yields whatever
     * object it returns at that time.
     */
    public LinearLayoutManager provide() {
        return Preconditions.checkNotNull(
                module.provideLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentLayoutManagerFactory create(CommentActivityModule module) {
        return new CommentLayoutManagerFactory(module);
    }
}
