/*
 * Supplies Glide RequestOptions from AppModule.provideBannerRequestOptions(), which needs no
 * inputs; PlaceholderOptionsFactory2 yields the same type from a different module method.
 */
package com.welrerel.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlideOptionsFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
    private final AppModule module;

    public GlideOptionsFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached here, so each call runs the module method again and rejects null with
     * NullPointerException.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions get() {
        return Preconditions.checkNotNull(module.provideBannerRequestOptions(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GlideOptionsFactory create(AppModule module) {
        return new GlideOptionsFactory(module);
    }
}
