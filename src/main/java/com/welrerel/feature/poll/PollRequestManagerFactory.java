/*
 * Supplies the Glide RequestManager returned by PollModule.provideGlide, which needs nothing but
 * the module.
 */
package com.welrerel.feature.poll;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollRequestManagerFactory implements Factory<RequestManager> {
    private final PollModule module;

    public PollRequestManagerFactory(PollModule module) {
        this.module = module;
    }

    @Override
    public RequestManager get() {
        // Each call reaches the module again, and a null return becomes a NullPointerException.
        return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PollRequestManagerFactory create(PollModule module) {
        return new PollRequestManagerFactory(module);
    }

}
