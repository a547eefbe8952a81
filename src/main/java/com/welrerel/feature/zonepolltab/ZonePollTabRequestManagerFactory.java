/*
 * Supplies the poll tab's Glide RequestManager from the module's createGlide.
 */
package com.welrerel.feature.zonepolltab;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

public final class ZonePollTabRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final PollModule module;

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provide();
    }
    public ZonePollTabRequestManagerFactory(PollModule module) {
        this.module = module;
    }
    public com.bumptech.glide.RequestManager provide() {
        // Each get() calls createGlide again. A null result throws NullPointerException with the
        // message below.
        return checkNotNull(module.createGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZonePollTabRequestManagerFactory create(PollModule module) {
        return new ZonePollTabRequestManagerFactory(module);
    }
}
