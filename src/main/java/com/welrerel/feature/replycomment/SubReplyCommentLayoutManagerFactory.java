/*
 * Supplies a LinearLayoutManager from FragmentModule.createLayoutManager on every get, caching
 * nothing and rejecting a null result.
 */
package com.welrerel.feature.replycomment;

import android.support.v7.widget.LinearLayoutManager;

public final class SubReplyCommentLayoutManagerFactory implements dagger.internal.Factory<LinearLayoutManager> {
    private final FragmentModule module;

    public SubReplyCommentLayoutManagerFactory(FragmentModule module) {
        this.module = module;
    }

    @Override
    public LinearLayoutManager get() {
        return provide();
    }

    public LinearLayoutManager provide() {
        // The module is asked again on each call. If it returns null, this throws
        // NullPointerException with the message shown.
        return dagger.internal.Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static SubReplyCommentLayoutManagerFactory create(FragmentModule module) {
        return new SubReplyCommentLayoutManagerFactory(module);
    }
}
