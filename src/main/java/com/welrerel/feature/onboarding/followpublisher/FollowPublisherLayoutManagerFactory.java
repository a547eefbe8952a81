/*
 * Hands out the RecyclerView layout manager that FollowPublisherModule.createLayoutManager builds,
 * and it needs no input other than the module.
 */
package com.welrerel.feature.onboarding.followpublisher;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
    private final FollowPublisherModule module;

    public FollowPublisherLayoutManagerFactory(FollowPublisherModule module) {
        this.module = module;
    }

    @Override
    public RecyclerView.LayoutManager get() {
        // Each call asks the module again rather than reusing an earlier result. A null return
        // throws NullPointerException with the message given.
        return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FollowPublisherLayoutManagerFactory create(FollowPublisherModule module) {
        return new FollowPublisherLayoutManagerFactory(module);
    }

}
