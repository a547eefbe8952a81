/*
 * A Dagger factory that returns whatever LinearLayoutManager the module's provideLayoutManager()
 * gives at call time. It needs no other dependencies, and a null result throws a
 * NullPointerException.
 */
package com.welrerel.feature.comment;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutManagerFactory implements Factory<LinearLayoutManager> {
    private final CommentFragmentModule module;

    public LayoutManagerFactory(CommentFragmentModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        return provideLayoutManager();
    }

    /**
     * Nothing is cached here, so each call reaches the module again. Sharing one manager across
     * callers depends on the module or a scoped binding.
     */
    public LinearLayoutManager provideLayoutManager() {
        return Preconditions.checkNotNull(
                module.provideLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static LayoutManagerFactory create(CommentFragmentModule module) {
        return new LayoutManagerFactory(module);
    }
}
