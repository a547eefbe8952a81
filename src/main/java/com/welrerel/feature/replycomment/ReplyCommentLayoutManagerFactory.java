/*
 * Supplies a LinearLayoutManager from ActivityModule.createLayoutManager on every get, with no
 * caching and a null check on the result.
 */
package com.welrerel.feature.replycomment;

import android.support.v7.widget.LinearLayoutManager;

public final class ReplyCommentLayoutManagerFactory implements dagger.internal.Factory<LinearLayoutManager> {
    private final ActivityModule module;

    public ReplyCommentLayoutManagerFactory(ActivityModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        return provide();
    }

    public LinearLayoutManager provide() {
        // Each call asks the module again. If the module returns null, this throws
        // NullPointerException with the message shown.
        return dagger.internal.Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ReplyCommentLayoutManagerFactory create(ActivityModule module) {
        return new ReplyCommentLayoutManagerFactory(module);
    }
}
