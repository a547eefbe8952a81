package com.welrerel.feature.zonecontenttab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneContentTabGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final ZoneContentTabModule module;

    @Override public com.bumptech.glide.RequestManager get() {
        return provide();
    }

    public ZoneContentTabGlideFactory(ZoneContentTabModule module) {
        this.module = module;
    }

    public com.bumptech.glide.RequestManager provide() {
        // This takes no inputs and asks the module again on every call, because nothing here
        // caches the RequestManager instance.
        return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabGlideFactory create(ZoneContentTabModule module) {
        return new ZoneContentTabGlideFactory(module);
    }
}
